/*
 * Holds the payment module's version as a numeric code and a display name.
 */
package com.qihoo.gamecenter.sdk.pay;

public class PayVersion
{
  public static final int VERSION_CODE = 650;
  public static final String VERSION_NAME = "2.1.0";
}
