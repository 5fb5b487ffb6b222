/*
 * Stand-in for China Mobile's one-click sign-in SDK (com.cmic.gen.sdk): told when the sign-in page opens.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenAuthLoginListener {
    void onPageIn(JSONObject jsonObject);
}
