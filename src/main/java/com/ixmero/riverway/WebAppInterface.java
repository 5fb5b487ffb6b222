/*
 * Exposes native actions to page JavaScript. Each bridge method only forwards to the matching
 * MainActivity method through runOnUiThread. setCurrentPayInfo first parses its JSON on the
 * calling thread, then posts a plain map.
 */
package com.ixmero.riverway;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

//网页通过 window.Android 调用的原生功能；JS桥的调用在其他线程到达，转到UI线程执行
public class WebAppInterface {
    /**
     * The pay fields copied from the page's JSON, in this order; any other key in the JSON is
     * dropped.
     */
    private static final String[] PAY_INFO_KEYS = {"opType", "appPayRequest", "bookingID", "PayID", "merOrderId"};
    private final MainActivity activity;

    public WebAppInterface(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void getAppInfo() {
        activity.runOnUiThread(activity::getAppInfo);
    }

    @JavascriptInterface
    public void clearCache() {
        activity.runOnUiThread(activity::clearCache);
    }

    @JavascriptInterface
    public void setStatusBarColor(String color) {
        activity.runOnUiThread(() -> activity.setStatusBarColor(color));
    }

    @JavascriptInterface
    public void shareText(String text) {
        activity.runOnUiThread(() -> activity.shareText(text));
    }

    @JavascriptInterface
    public void openKst() {
        activity.runOnUiThread(activity::openKst);
    }

    @JavascriptInterface
    public void displayLogin() {
        activity.runOnUiThread(activity::displayLogin);
    }

    @JavascriptInterface
    public void webCheckPermissions() {
        activity.runOnUiThread(activity::webCheckPermissions);
    }

    //保存当前支付信息，支付返回时据此打开结果页
    @JavascriptInterface
    public void setCurrentPayInfo(String json) throws JSONException {
        // Malformed JSON throws here, before anything is posted, so the activity's
        // setCurrentPayInfo is not called.
        JSONObject object = new JSONObject(json);
        HashMap<String, String> payInfo = new HashMap<>();
        for (String key : PAY_INFO_KEYS) {
            // A key missing from the JSON is stored with a null value, not left out; for
            // {"opType":"2"} the map holds opType and four null entries.
            payInfo.put(key, object.optString(key, null));
        }
        // The map is filled completely before the lambda captures it and is not changed
        // afterwards, so the UI thread reads a finished map.
        activity.runOnUiThread(() -> activity.setCurrentPayInfo(payInfo));
    }
}
