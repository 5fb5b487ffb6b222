/*
 * Holds the application ID and key strings for one-click sign-in as static constants.
 */
package com.ixmero.riverway.utils;

public class Constant {
    //中国移动一键登录的APP_ID和APP_KEY，发布前由部署者填入在移动认证平台申请的值
    public static final String APP_ID = "YOUR_CMIC_APP_ID";
    public static final String APP_KEY = "YOUR_CMIC_APP_KEY";
}
