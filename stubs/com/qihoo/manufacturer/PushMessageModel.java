package com.qihoo.manufacturer;

import java.io.Serializable;

/**
 * Stand-in for the push SDK's message model (that SDK is not served by any registry): the message
 * id and body that a click hands to QPushHandleService.
 */
public class PushMessageModel implements Serializable {
    public String messageId;
    public String content;
}
