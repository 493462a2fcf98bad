/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.permission;

public interface PermissoToken {
    void continueRequestPermission();

    void cancelRequestPermission();
}
