package com.qihoo.sdkplugging.host;

/**
 * Receives the commands sent through ApkPluggingManager; the result is the return value.
 */
public interface PluggingCommandCallback {
	Object doPluggingCommand(Integer mainCommand, Integer subCommand, Integer command, Object paramObj);
}
