/*
 * Covers start-up and the home page. On first run the privacy dialog shows two agreement links;
 * agreeing starts the splash count to the shop page and registers the bridge, while disagreeing
 * ends the process. The tests also check back navigation through web history, downloads sent to
 * the browser, geolocation allowed for the site, and a url extra loaded only once.
 */
package com.ixmero.riverway;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static com.ixmero.riverway.MainActivity.BASE_URL;
import static com.ixmero.riverway.MainActivity.MALL_URL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartAsksPrivacyThenCountsDownToTheShop() throws Exception {
        // No agree() call here, so IS_FIRST_RUN is unset and the privacy dialog must show.
        MainActivity activity = Launcher.launch(null).get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TextView content = privacy.findViewById(R.id.privacy_text_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Exactly two clickable spans, the registration agreement and the privacy policy, each
        // opening its shop agreement page.
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(BASE_URL + MALL_URL + "agreement?infoType=客户注册", shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(content);
        assertEquals(BASE_URL + MALL_URL + "agreement?infoType=隐私政策", shadowOf(activity).getNextStartedActivity().getDataString());

        // Agreeing closes the dialog and stores IS_FIRST_RUN as false, the same flag
        // Launcher.agree writes for later starts.
        privacy.findViewById(R.id.privacy_agree_btn).performClick();
        assertFalse(privacy.isShowing());
        SharedPreferences prefs = activity.getSharedPreferences("common", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("IS_FIRST_RUN", true));
        Button startBtn = activity.findViewById(R.id.startBtn);
        // 1.5 s into the count the button reads 跳过2 and the splash frame is still attached; at 3 s
        // it is removed and the shop home page is loaded.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("跳过2", startBtn.getText().toString());
        assertNotNull(activity.findViewById(R.id.frameLayout));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(activity.findViewById(R.id.frameLayout));
        WebView webView = Launcher.webView(activity);
        assertEquals(BASE_URL + MALL_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof WebAppInterface);
    }

    @Test
    public void disagreeRemovesTheFlagAndEndsTheApp() throws Exception {
        MainActivity activity = Launcher.launch(null).get();
        // System.exit must not end the test JVM, so this manager turns checkExit into an exception
        // carrying the status; checkPermission allows everything so the old manager can be
        // restored.
        SecurityManager original = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Disagreeing must call exit with status 0; reaching fail means the process would have
            // kept running.
            ShadowDialog.getLatestDialog().findViewById(R.id.pricacy_disagree_btn).performClick();
            fail("the app did not end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(original);
        }
        // Disagreeing removes the flag entirely, so the next start counts as a first run and asks
        // again.
        assertFalse(activity.getSharedPreferences("common", Context.MODE_PRIVATE).contains("IS_FIRST_RUN"));
    }

    @Test
    public void laterStartSkipsTheSplashAndBackGoesBackInTheWebHistory() throws Exception {
        // With the flag already stored, the start skips the privacy dialog.
        Launcher.agree();
        MainActivity activity = Launcher.launch(null).get();
        assertNull(ShadowDialog.getLatestDialog());
        // The skip button removes the splash at once, without waiting for the count.
        activity.findViewById(R.id.startBtn).performClick();
        assertNull(activity.findViewById(R.id.frameLayout));

        WebView webView = Launcher.webView(activity);
        shadowOf(webView).pushEntryToHistory(BASE_URL + MALL_URL + "cart");
        shadowOf(webView).pushEntryToHistory(BASE_URL + MALL_URL + "mine");
        // With cart and then mine in history, back returns to cart; true means the key was
        // consumed and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(BASE_URL + MALL_URL + "cart", webView.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homePageSendsDownloadsToTheBrowserAndGrantsGeolocation() throws Exception {
        MainActivity activity = Launcher.launchAgreed();
        WebView webView = Launcher.webView(activity);
        // Downloads from the page are handed to an ACTION_VIEW intent carrying the same URL.
        shadowOf(webView).getDownloadListener().onDownloadStart(BASE_URL + "/files/a.pdf", "", "", "application/pdf", 10);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BASE_URL + "/files/a.pdf", browser.getDataString());

        boolean[] granted = new boolean[1];
        // The lambda records the allow flag passed to the geolocation callback, which must be true
        // for the site's origin.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(BASE_URL,
                (origin, allow, retain) -> granted[0] = allow);
        assertTrue(granted[0]);
    }

    @Test
    public void urlExtraLoadsThatShopPageOnce() throws Exception {
        // The extra is a path relative to the shop root, appended to BASE_URL plus MALL_URL.
        ActivityController<MainActivity> controller = Launcher.launch("goods/detail?id=7");
        WebView webView = Launcher.webView(controller.get());
        assertEquals(BASE_URL + MALL_URL + "goods/detail?id=7", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl(BASE_URL + MALL_URL + "cart");
        // Pausing and resuming must not load the extra again, so the last URL remains the one the
        // test loaded.
        controller.pause().resume();
        assertEquals(BASE_URL + MALL_URL + "cart", shadowOf(webView).getLastLoadedUrl());
    }
}
