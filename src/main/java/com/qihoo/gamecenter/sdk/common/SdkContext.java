package com.qihoo.gamecenter.sdk.common;

/**
 * Marks the host a module runs in (ContainerActivity, an Activity that is also an SdkCallbackHost).
 */
public interface SdkContext {
}
