/*
 * Stand-in for the EasyPermission library (com.zyq.easypermission): the answers to a request.
 */
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {

    //全部权限已授予
    public void onPermissionsAccess(int requestCode) {
    }

    //权限被拒绝
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    //权限被拒绝且不再询问；返回true表示已自行处理，不再自动打开应用详情页
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }

    //打开应用详情页，让用户在设置中授予权限
    public void openAppDetails() {
        EasyPermissionHelper.getInstance().openAppDetails();
    }
}
