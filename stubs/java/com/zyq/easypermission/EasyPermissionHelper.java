/*
 * Stand-in for the EasyPermission library (com.zyq.easypermission): follows the top activity,
 * asks the system for permissions through it and hands the answers to the request's result.
 */
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissionHelper {
    private static final int APP_DETAILS_REQUEST_CODE = 0x3E8E;
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private EasyPermission pending;
    private EasyPermission inAppDetails;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    void request(EasyPermission request) {
        Activity activity = topActivity.get();
        List<String> denied = denied(activity, request.perms);
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(request.requestCode);
            return;
        }
        pending = request;
        if (request.alertInfo != null) {
            new AlertDialog.Builder(activity).setTitle(request.alertInfo.getTitle())
                    .setMessage(request.alertInfo.getMessage()).setPositiveButton("知道了", null).show();
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), request.requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        pending = null;
        List<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
        } else if (!neverAsk) {
            request.result.onPermissionsDismiss(requestCode, denied);
        } else if (!request.result.onDismissAsk(requestCode, denied) && request.autoOpenAppDetails) {
            inAppDetails = request;
            request.result.openAppDetails();
        }
    }

    void openAppDetails() {
        Activity activity = topActivity.get();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, APP_DETAILS_REQUEST_CODE);
    }

    //从应用详情页返回：此时已全部授予则通知通过
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request = inAppDetails;
        if (requestCode != APP_DETAILS_REQUEST_CODE || request == null) {
            return;
        }
        inAppDetails = null;
        if (denied(topActivity.get(), request.perms).isEmpty()) {
            request.result.onPermissionsAccess(request.requestCode);
        }
    }

    private static List<String> denied(Activity activity, String[] perms) {
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        return denied;
    }
}
