/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.permission;

public interface MultiPermissionListener {
    void onAllGranted(String[] grantedPermissions);

    void onOneDenied(String denyPermission, boolean isPermanentlyDenied);

    void onNeedToExplain(String explainPermission, PermissoToken token);
}
