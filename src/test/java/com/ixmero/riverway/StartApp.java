/*
 * Runs MainActivity under Robolectric through a first start, a later start and a start given the
 * path goods/detail?id=7, and prints what each step leaves on screen. After each step, show prints
 * the text of every dialog still open, the activity's own view text, the WebView's address and
 * whether an object named Android is bound into the page. A ShopServer reading stubs/server/data
 * stays up for the whole run inside try-with-resources. The run ends by printing how many version
 * requests that server answered.
 */
package com.ixmero.riverway;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import static com.ixmero.riverway.MainActivity.BASE_URL;
import static com.ixmero.riverway.MainActivity.MALL_URL;
import static org.robolectric.Shadows.shadowOf;

//The start command of the README: starts the app under Robolectric as Android does, with the shop-server
//replacement running, and prints what the screen shows while a user goes through it
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void show(String step, MainActivity activity) {
        System.out.println("== " + step);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list of shown dialogs keeps dialogs that were later dismissed, so only
            // the ones still showing are printed.
            if (dialog.isShowing()) {
                System.out.print("[dialog] " + Launcher.screenText(dialog.getWindow().getDecorView()));
            }
        }
        System.out.print(Launcher.screenText(activity.getWindow().getDecorView()));
        WebView webView = Launcher.webView(activity);
        // Asks the shadow WebView for the object registered under the name Android; null means
        // nothing was added as window.Android yet.
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        System.out.println("[web page] " + webView.getUrl() + (bridge == null ? "" : " (window.Android added)"));
    }

    @Test
    public void start() throws Exception {
        try (ShopServer server = new ShopServer(new File("stubs/server/data"))) {
            MainActivity activity = Launcher.launch(null).get();
            show("first start", activity);
            ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree_btn).performClick();
            for (int second = 0; second < 3; second++) {
                show("agreed, splash after " + second + " s", activity);
                // Moves the main looper's clock on by one second per turn so that work posted with
                // a delay runs; the three turns print the splash at 0, 1 and 2 seconds.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            show("splash over", activity);

            activity = Launcher.launch(null).get();
            show("later start", activity);
            activity.findViewById(R.id.startBtn).performClick();
            show("skip pressed", activity);
            // Robolectric's WebView loads no pages, so the history is built by hand: the mall page
            // and then its cart page. The back key then has an earlier entry to go back to.
            shadowOf(Launcher.webView(activity)).pushEntryToHistory(BASE_URL + MALL_URL);
            shadowOf(Launcher.webView(activity)).pushEntryToHistory(BASE_URL + MALL_URL + "cart");
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            show("page went to cart, back pressed", activity);

            show("started with url=goods/detail?id=7", Launcher.launch("goods/detail?id=7").get());
            System.out.println("shop server answered " + server.answered.get() + " version requests");
        }
    }
}
