/*
 * Stand-in for China Mobile's one-click sign-in SDK (com.cmic.gen.sdk): login clicked while the
 * privacy box is not checked.
 */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenCheckBoxListener {
    void onLoginClick(Context context, JSONObject jsonObject);
}
