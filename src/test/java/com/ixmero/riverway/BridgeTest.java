/*
 * Drives each bridge method the page can call and checks its native effect. The cases cover app
 * info returned through evaluated JavaScript, cache size before and after clearing, and the status
 * bar colour during and after the splash. They also cover the share and customer service screens,
 * location permission and callbacks, and pay return routing. The tests call the bridge on the main
 * thread, where runOnUiThread runs its action immediately, so effects can be asserted straight
 * after each call.
 */
package com.ixmero.riverway;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import cn.kuaishang.kssdk.ChatActivity;

import static com.ixmero.riverway.MainActivity.BASE_URL;
import static com.ixmero.riverway.MainActivity.MALL_URL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Calls getAppInfo and extracts the single-quoted argument of getAppInfoCallBack; the JSON
     * lies after the opening prefix and before the two closing characters, quote and parenthesis.
     */
    private static JSONObject appInfo(MainActivity activity) throws Exception {
        Launcher.bridge(activity).getAppInfo();
        String js = shadowOf(Launcher.webView(activity)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("getAppInfoCallBack('") && js.endsWith("')"));
        return new JSONObject(js.substring("getAppInfoCallBack('".length(), js.length() - 2));
    }

    @Test
    public void appInfoReportsVersionAndCacheSizeThatClearCacheEmpties() throws Exception {
        MainActivity activity = Launcher.launchAgreed();
        JSONObject info = appInfo(activity);
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(1, info.getInt("versionCode"));
        // 3 KB internal plus 1536 KB external is 1539 KB; divided by 1024 that is 1.503, printed
        // as 1.50MB.
        Files.write(new File(activity.getCacheDir(), "page.cache").toPath(), new byte[3 * 1024]);
        Files.write(new File(activity.getExternalCacheDir(), "img.cache").toPath(), new byte[1536 * 1024]);
        assertEquals("1.50MB", appInfo(activity).getString("totalCacheSize"));
        Launcher.bridge(activity).clearCache();
        // Clearing empties both directories, so under 1024 bytes remain and the size prints as 0K.
        assertEquals("0K", appInfo(activity).getString("totalCacheSize"));
    }

    @Test
    public void statusBarColourAskedDuringTheSplashIsAppliedWhenItEnds() throws Exception {
        Launcher.agree();
        // Launched without idling, so the splash countdown is still running.
        MainActivity activity = Launcher.launch(null).get();
        Launcher.bridge(activity).setStatusBarColor("#336699");
        // Two seconds in, the requested colour must not be applied yet; after two more seconds the
        // splash has ended and the held colour is set.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotEquals(0xFF336699, activity.getWindow().getStatusBarColor());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0xFF336699, activity.getWindow().getStatusBarColor());
        // Once the splash is gone, a new colour is applied immediately.
        Launcher.bridge(activity).setStatusBarColor("#FF0000");
        assertEquals(0xFFFF0000, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void shareAndCustomerServiceOpenTheirScreens() throws Exception {
        MainActivity activity = Launcher.launchAgreed();
        Launcher.bridge(activity).shareText("河道商城好物");
        // Sharing starts a chooser whose wrapped intent carries the text as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("河道商城好物", share.getStringExtra(Intent.EXTRA_TEXT));
        Launcher.bridge(activity).openKst();
        // openKst must start the chat activity of the customer service SDK.
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationAsksPermissionThenStartsAMapInTheWebViewAndAnswersThePage() throws Exception {
        MainActivity activity = Launcher.launchAgreed();
        WebView webView = Launcher.webView(activity);
        Launcher.bridge(activity).webCheckPermissions();
        // Permissions are requested with request code 0, and the AMapAndroidLoc interface is not
        // added until they are granted.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(webView).getJavascriptInterface("AMapAndroidLoc"));
        // Grants both permissions in the shadow application and then delivers the result the
        // system would send after the prompt.
        shadowOf(activity.getApplication()).grantPermissions(activity.needPermissions);
        activity.onRequestPermissionsResult(0, activity.needPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(webView).getJavascriptInterface("AMapAndroidLoc"));

        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(120.5);
        location.setLatitude(30.25);
        activity.mLocationListener.onLocationChanged(location);
        // A fix without an error reports code 0 and longitude,latitude, here 120.5,30.25.
        assertEquals("locationCallBack('0','120.5,30.25')", shadowOf(webView).getLastEvaluatedJavascript());
        location.setErrorCode(12);
        location.setErrorInfo("缺少定位权限");
        activity.mLocationListener.onLocationChanged(location);
        // With an error code set, the code and error info go to the page; only the prefix is
        // checked.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("locationCallBack('12','缺少定位权限"));
    }

    @Test
    public void paymentReturnLoadsThePageOfEachOperationAlsoAfterRecreation() throws Exception {
        Launcher.agree();
        ActivityController<MainActivity> controller = Launcher.launch(null);
        Intent payReturn = new Intent(Intent.ACTION_VIEW, Uri.parse("riverway://pay?errCode=0000&errStr=ok"));
        // Each opType maps to a shop page: 1 to the order page with the booking and order ids, 2
        // to the accounting page with the order id, and 3 to the success page with the pay id and
        // a pay type.
        String[][] cases = {
                {"1", "order/info/0?bookingID=B7&merOrderId=M9"},
                {"2", "manage-accounting?merOrderId=M9"},
                {"3", "pay-success/P5?bookingID=B7&payType=支付宝"}};
        for (String[] operation : cases) {
            Launcher.bridge(controller.get()).setCurrentPayInfo("{\"opType\":\"" + operation[0]
                    + "\",\"bookingID\":\"B7\",\"PayID\":\"P5\",\"merOrderId\":\"M9\",\"appPayRequest\":\"{}\"}");
            // Recreating between storing and returning requires the pay info to survive a rebuilt
            // activity.
            controller.recreate();
            controller.newIntent(payReturn);
            // controller.get() is read again because recreate replaced the activity instance.
            assertEquals(BASE_URL + MALL_URL + operation[1], shadowOf(Launcher.webView(controller.get())).getLastLoadedUrl());
        }
    }
}
