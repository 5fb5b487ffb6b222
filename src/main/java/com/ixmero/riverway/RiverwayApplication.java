/*
 * Sets up two process-wide helpers once at start, the permission helper and SpUtils, before any
 * activity can use them.
 */
package com.ixmero.riverway;

import android.app.Application;

import com.ixmero.riverway.utils.SpUtils;
import com.zyq.easypermission.EasyPermissionHelper;

public class RiverwayApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EasyPermissionHelper.getInstance().init(this);
        SpUtils.init(this);
    }
}
