package com.ixmero.riverway;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

//Starts the app as Android does: the manifest's launcher activity, from its launch intent
final class Launcher {

    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch(String urlExtra) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (urlExtra != null) {
            intent.putExtra("url", urlExtra);
        }
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    //A later start: the privacy was agreed to before
    static void agree() {
        RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putBoolean("IS_FIRST_RUN", false).commit();
    }

    //... and the splash count has run out
    static MainActivity launchAgreed() throws ClassNotFoundException {
        agree();
        MainActivity activity = launch(null).get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    static WebView webView(MainActivity activity) {
        return activity.mAgentWeb.getWebCreator().getWebView();
    }

    static WebAppInterface bridge(MainActivity activity) {
        return (WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
    }
}
