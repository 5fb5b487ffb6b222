/*
 * Holds one version record in public mutable fields with no checks; toString joins all five
 * fields, quoting the strings, for debugging output.
 */
package com.ixmero.riverway.model;

//GetAppVersion接口返回的应用版本信息
public class AppVersion {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String apkSize;
    public String updateLog;

    @Override
    public String toString() {
        return "AppVersion{versionCode=" + versionCode + ", versionName='" + versionName
                + "', downloadUrl='" + downloadUrl + "', apkSize='" + apkSize
                + "', updateLog='" + updateLog + "'}";
    }
}
