package com.qihoo.gamecenter.sdk.qrpay;

import com.qihoo.gamecenter.sdk.pay.modules.Pay;

/**
 * Stand-in for the QR-code payment used on a cloud phone (1025, 1035, 1036): the same stand-in
 * billing answer as Pay, unpaid unless a test marked the order paid.
 */
public class QrPayModule extends Pay {
}
