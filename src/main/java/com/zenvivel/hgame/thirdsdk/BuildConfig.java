package com.zenvivel.hgame.thirdsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvivel.hgame.thirdsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  // Fields from build type: release
  public static final String LOGIN_TOKEN = "token";
  public static final String PAY_AMOUNT = "amount";
  public static final String PAY_APP_NAME = "app_name";
  public static final String PAY_APP_ORDER_ID = "app_order_id";
  public static final String PAY_EXCHANGE_RATE = "exchange_rate";
  public static final String PAY_GAME_MONEY_NAME = "game_money_name";
  public static final String PAY_NOTIFY_URI = "notify_uri";
  public static final String PAY_ORDER_TOKEN = "order_token";
  public static final String PAY_PRODUCT_COUNT = "product_count";
  public static final String PAY_PRODUCT_ID = "product_id";
  public static final String PAY_PRODUCT_NAME = "product_name";
  public static final String PAY_QIHOO_USER_ID = "qihoo_user_id";
  public static final String PAY_SERVER_ID = "server_id";
  public static final String PAY_SERVER_NAME = "server_name";
  public static final String PAY_TOKEN_ID = "token_id";
  public static final String PAY_USER_ID = "user_id";
  public static final String PAY_USER_NAME = "user_name";
}
