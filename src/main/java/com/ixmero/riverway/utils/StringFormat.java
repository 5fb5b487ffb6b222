/*
 * Pretty-prints JSON object text, one field per line with four-space indentation.
 */
package com.ixmero.riverway.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringFormat {

    //把JSON结果排成每行一个字段，便于在对话框中阅读；不是JSON的原样返回
    public static String logcatFormat(String text) {
        try {
            return new JSONObject(text).toString(4);
        } catch (JSONException e) {
            return text;
        }
    }
}
