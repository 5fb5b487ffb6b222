/*
 * Exercises the one-click sign-in dialog that the page opens through displayLogin. It checks the
 * counters written to preferences on opening, the agreement links, and the two links that reopen
 * MainActivity on shop login pages. It also covers the terms checkbox gate, a failing result shown
 * formatted in mResultDialog, and a token passed to the page that closes both dialogs. Views are
 * found by position: panel's first child is the login button and its second is the row holding the
 * checkbox and the terms text.
 */
package com.ixmero.riverway;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static com.ixmero.riverway.MainActivity.BASE_URL;
import static com.ixmero.riverway.MainActivity.MALL_URL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Dialog signIn;
    private View content;
    private ViewGroup panel;

    //The page asks for one-click sign-in through the bridge
    private void openSignIn() throws Exception {
        Launcher.agree();
        controller = Launcher.launch(null);
        activity = controller.get();
        Launcher.bridge(activity).displayLogin();
        signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        // content is the parent of the username link, and panel is the second child of content's
        // parent; reordering these views breaks the lookups.
        content = (View) signIn.findViewById(R.id.username).getParent();
        panel = (ViewGroup) ((ViewGroup) content.getParent()).getChildAt(1);
    }

    private void login(boolean agreed) {
        ((CheckBox) ((ViewGroup) panel.getChildAt(1)).getChildAt(0)).setChecked(agreed);
        // The checkbox is set first so that the click sees the wanted terms state.
        panel.getChildAt(0).performClick();
    }

    @Test
    public void signInPageShowsTheAppsLinksAndItsLoginLinksReopenTheShop() throws Exception {
        openSignIn();
        SharedPreferences prefs = activity.getSharedPreferences("common", 0);
        // Opening stores getPrePhoneTimes as 0 and a positive phoneTimes.
        assertEquals(0, prefs.getLong("getPrePhoneTimes", -1));
        assertTrue(prefs.getLong("phoneTimes", 0) > 0);
        TextView privacy = (TextView) ((ViewGroup) panel.getChildAt(1)).getChildAt(1);
        Set<String> opened = new HashSet<>();
        // Both spans are clicked and only the set of opened URLs is compared, so the span order
        // does not matter.
        for (ClickableSpan link : ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)) {
            link.onClick(privacy);
            opened.add(shadowOf(activity).getNextStartedActivity().getDataString());
        }
        assertEquals(Set.of(BASE_URL + MALL_URL + "agreement?infoType=客户注册",
                BASE_URL + MALL_URL + "agreement?infoType=隐私政策"), opened);

        int[] linkIds = {R.id.username, R.id.other_mobile};
        String[] pages = {"login?initialLoginType=password", "login?initialLoginType=mobileCode"};
        for (int i = 0; i < 2; i++) {
            content.findViewById(linkIds[i]).performClick();
            Intent reopen = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
            // The reopen intent is delivered as a new intent to the same activity, which must then
            // load the login page for that link.
            controller.pause().newIntent(reopen).resume();
            assertEquals(BASE_URL + MALL_URL + pages[i], shadowOf(Launcher.webView(activity)).getLastLoadedUrl());
        }
    }

    @Test
    public void loginNeedsTheTermsAgreedAndShowsTheServiceFailureFormatted() throws Exception {
        openSignIn();
        login(false);
        // With the terms unchecked, login stops with this toast and no request is made.
        assertEquals("请先阅读并同意下列条款", ShadowToast.getTextOfLatestToast());
        login(true);
        // The last shown dialog is the loading one; it has no text and has already closed before
        // the result is handled.
        Dialog loading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(Launcher.screenText(loading.getWindow().getDecorView()).isEmpty());
        assertFalse(loading.isShowing());
        // Idling runs the posted result: resultCode 200010, pretty-printed with four-space
        // indentation, while the sign-in dialog stays open.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.mResultDialog.isShowing());
        String shown = Launcher.screenText(activity.mResultDialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("{\n    \"resultCode\": \"200010\",\n"));
        assertTrue(signIn.isShowing());
    }

    @Test
    public void tokenGoesToThePageAndClosesSignIn() throws Exception {
        openSignIn();
        // With this answer, the full result JSON must reach handleUmcTokenSuccess, and both the
        // sign-in and result dialogs must end up closed.
        GenAuthnHelper.getInstance(activity).setNextAnswer(new JSONObject().put("resultCode", "103000").put("token", "T0K"));
        login(true);
        ShadowLooper.idleMainLooper();
        String js = shadowOf(Launcher.webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("handleUmcTokenSuccess('{") && js.contains("\"token\":\"T0K\""));
        assertFalse(signIn.isShowing());
        assertFalse(activity.mResultDialog.isShowing());
    }
}
