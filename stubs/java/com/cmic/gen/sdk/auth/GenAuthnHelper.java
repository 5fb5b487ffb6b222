/*
 * Stand-in for China Mobile's one-click sign-in SDK (com.cmic.gen.sdk). A sign-in service is not
 * rebuilt: loginAuth shows the plain LoginPage; with no SIM card or operator network to ask, a
 * login is answered with the service's failure (a resultCode and a description, no token), and
 * closing the page with back with the user's cancel (200020). Only a test's own call to
 * setNextAnswer gives it another answer, such as a token.
 */
package com.cmic.gen.sdk.auth;

import android.app.Dialog;
import android.content.Context;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.LoginPage;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;
    private GenAuthThemeConfig themeConfig;
    private JSONObject nextAnswer;
    private Dialog page;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    //授权页打开的通知：这个替身不发送
    public void setPageInListener(GenAuthLoginListener pageInListener) {
    }

    public void setNextAnswer(JSONObject answer) {
        nextAnswer = answer;
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        page = new LoginPage(themeConfig, () -> {
            JSONObject answer = nextAnswer != null ? nextAnswer : answer("200010", "未检测到SIM卡或运营商网络");
            nextAnswer = null;
            listener.onGetTokenComplete(requestCode, answer);
        }, () -> listener.onGetTokenComplete(requestCode, answer("200020", "用户取消登录")));
        page.show();
    }

    public void quitAuthActivity() {
        if (page != null) {
            page.dismiss();
        }
    }

    private static JSONObject answer(String resultCode, String desc) {
        try {
            return new JSONObject().put("resultCode", resultCode).put("desc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
