package com.ixmero.riverway;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

//Starts the app as Android does: the manifest's launcher activity, from its launch intent
final class Launcher {

    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch(String urlExtra) throws ReflectiveOperationException {
        //A start is a new process; Robolectric keeps statics between tests, so FileProvider's cached paths go
        Field pathCache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private field, so it is reached by reflection to be cleared.
        pathCache.setAccessible(true);
        ((Map<?, ?>) pathCache.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launch intent, so a changed launcher activity
        // changes what is tested.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (urlExtra != null) {
            intent.putExtra("url", urlExtra);
        }
        // The unchecked cast is only caught when the result is used as a MainActivity.
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    //A later start: the privacy was agreed to before
    static void agree() {
        // commit, not apply, so the flag is stored before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().putBoolean("IS_FIRST_RUN", false).commit();
    }

    //... and the splash count has run out
    static MainActivity launchAgreed() throws ReflectiveOperationException {
        agree();
        MainActivity activity = launch(null).get();
        // 3 s runs the splash countdown to its end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    //All text that a view and its children show, a line each
    static String screenText(View view) {
        // A hidden view, and everything under it, counts as showing no text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Button is a TextView, so buttons end the walk here as well.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        // A view that is not a ViewGroup has no children and adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(screenText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    static WebView webView(MainActivity activity) {
        return activity.mAgentWeb.getWebCreator().getWebView();
    }

    static WebAppInterface bridge(MainActivity activity) {
        // The page bridge is the object registered under the name Android.
        return (WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
    }
}
