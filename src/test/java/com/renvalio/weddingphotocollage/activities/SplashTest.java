/*
 * Robolectric tests that start ActivitySplash through the manifest's launcher intent and play the
 * user's side of the runtime permission request. The start and launch helpers build and run the
 * activity, and answer pops the request it recorded and replies to it. waitFor and click advance
 * the main looper so that delayed and posted work runs. The tests check that a granted start
 * creates the app folder, clears the first-time preference, schedules a reminder alarm and later
 * shows Continue, which opens ActivityCollageMain. Others check the reminder's notification, the
 * dialogs and settings screen after a denial, and that leaving early raises no uncaught exception.
 */
package com.renvalio.weddingphotocollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.renvalio.weddingphotocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The start: ActivitySplash launched as the launcher starts it, its permissions and reminder. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Tests that skip the request flow grant these to the shadow application up front, so the
     * activity finds them already held.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the folder a granted start must create: the app name string under the external
     * storage root. A denied start must leave it absent.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));

    /** Starts the app from its launcher entry in the manifest. */
    private ActivityController<ActivitySplash> start() {
        // Resolving the intent the package manager would use to launch the app checks the
        // manifest, and the assert fails unless that intent names ActivitySplash.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible, so any permission
        // request made during those callbacks is already recorded when this returns.
        return Robolectric.buildActivity(ActivitySplash.class, launcher).setup();
    }

    private ActivitySplash launch() {
        return start().get();
    }

    /** Answers the system's permission request as the user would. */
    private void answer(Activity activity, boolean grant) {
        // Robolectric records a permission request as an activity started for result, with the
        // names in this extra. Each call pops one such request, so every answer needs a fresh
        // pending request.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[asked.length];
        // Every asked permission gets the same answer. For example, three names asked with grant
        // false give {DENIED, DENIED, DENIED}.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting also updates the shadow application, so later permission checks see the
        // permissions as held. A denial leaves them as they were.
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        }
        // The result carries both extras, which lets the framework hand it to
        // onRequestPermissionsResult of whoever made the request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each round
     * so delayed posts can run. The final assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click runs whatever the button's listener posted, such as the next dialog
     * or a new request.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedStartPreparesTheAppAndContinueOpensTheEditor() throws Exception {
        ActivitySplash splash = launch();
        answer(splash, true);

        assertTrue(appFolder.isDirectory());
        // The preference defaults to true here, so false proves the start wrote it.
        assertFalse(app.getSharedPreferences("myAppPrefs", 0).getBoolean("first_time_pref", true));
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Expects the alarm three days from now, with a minute of tolerance for the time between
        // scheduling and this check.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000);

        final View button = splash.findViewById(R.id.splash_continue_button);
        // Continue starts hidden and only appears after some delay, which waitFor lets pass.
        assertEquals(View.GONE, button.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertEquals(ActivityCollageMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void reminderPostsTheNotificationThatOpensTheApp() throws Exception {
        // With everything pre-granted, launch needs no answer call before the alarm exists.
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch();
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Sending the alarm's PendingIntent fires the broadcast as the alarm manager would, and
        // idling the looper delivers it to the receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.notification_text_content), shadowOf(notification).getContentText());
        // The notification must reopen the app at its launcher entry, the splash.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aDenialIsExplainedAndContinueAsksAgain() throws Exception {
        ActivitySplash splash = launch();
        // With a rationale wanted for CAMERA, the denial counts as explainable, not permanent.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(splash, false);

        assertEquals("Grant permission so that application can run normally.", shadowOf(latestDialog()).getMessage());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After Continue, the message names CAMERA, the permission still wanting a rationale. The
        // second Continue issues a new request, which is then granted.
        assertEquals("Grant permission: CAMERA so that application can run normally", shadowOf(latestDialog()).getMessage());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        answer(splash, true);
        assertTrue(appFolder.isDirectory());
    }

    @Test
    public void cancelOrAPermanentDenialOpensTheAppSettings() throws Exception {
        ActivitySplash cancelled = launch();
        // The Cancel button on the explanation dialog must lead to the app's details screen,
        // addressed by a "package:" URI.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(cancelled, false);
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent settings = shadowOf(cancelled).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Without a rationale, the denial counts as permanent, and the settings screen opens with
        // no dialog shown.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        ActivitySplash denied = launch();
        answer(denied, false);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(denied).getNextStartedActivity().getAction());
        // A short wait and idle lets posted work run before checking that a denied start neither
        // shows Continue nor creates the folder.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, denied.findViewById(R.id.splash_continue_button).getVisibility());
        assertFalse(appFolder.exists());
    }

    @Test
    public void leavingBeforeContinueShowsDoesNotCrashTheApp() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<ActivitySplash> splash = start();
        // A thread-safe list is used because the handler may be called from a background thread.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions from any thread that would otherwise end the process. The finally
        // block restores the previous handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            splash.pause().stop().destroy();
            // The wait lets work the activity left running finish after it is destroyed. Anything
            // it throws off the main thread ends up in crashes.
            Thread.sleep(6500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }
}
