/* Stand-in for the aldupport support library (not served here): a small working replacement. */
package com.aldupport.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of permissions and reports the outcome to a MultiPermissionListener. The system's
 * answer reaches a headless fragment that the request adds to the activity, so the activity needs
 * no code of its own for it.
 */
public class Permisso {
    private static final String FRAGMENT_TAG = "com.aldupport.permission.request";
    private static Activity lastActivity;
    private final Activity activity;
    private String[] permissions = new String[0];
    private MultiPermissionListener listener;

    private Permisso(Activity activity) {
        this.activity = activity;
    }

    public static Permisso with(Activity activity) {
        lastActivity = activity;
        return new Permisso(activity);
    }

    public Permisso forPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permisso onListener(MultiPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reports all granted at once, explains first where the system asks for it, else asks. */
    public void check() {
        final String[] missing = missing();
        if (missing.length == 0) {
            listener.onAllGranted(permissions);
            return;
        }
        for (final String permission : missing) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                listener.onNeedToExplain(permission, new PermissoToken() {
                    @Override
                    public void continueRequestPermission() {
                        request(missing);
                    }

                    @Override
                    public void cancelRequestPermission() {
                        listener.onOneDenied(permission, false);
                    }
                });
                return;
            }
        }
        request(missing);
    }

    private String[] missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private void request(String[] missing) {
        RequestFragment fragment = (RequestFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            activity.getFragmentManager().executePendingTransactions();
        }
        fragment.request = this;
        fragment.requestPermissions(missing, 1);
    }

    void onResult(String[] asked, int[] results) {
        for (int i = 0; i < asked.length; i++) {
            if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                // The system stops asking once it no longer wants a rationale shown.
                listener.onOneDenied(asked[i], !activity.shouldShowRequestPermissionRationale(asked[i]));
                return;
            }
        }
        check();
    }

    /** Shows the message on the last activity asked for; Continue and Cancel go to the token. */
    public static void showPermissionExplainDialog(String message, final PermissoToken token) {
        new AlertDialog.Builder(lastActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.continueRequestPermission();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.cancelRequestPermission();
                    }
                })
                .show();
    }

    /** Opens the system's details screen for this app. */
    public static void sendUserToSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", lastActivity.getPackageName(), null));
        lastActivity.startActivity(intent);
    }

    /** Receives the system's answer for the request that it made last. */
    public static class RequestFragment extends Fragment {
        Permisso request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (request != null) {
                request.onResult(permissions, grantResults);
            }
        }
    }
}
