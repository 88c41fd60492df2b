/*
 * Robolectric tests of MainActivity's Schedule call entry. With both storage permissions held, it
 * opens ScheduleCatTimeActivity with request code 103; without them, it requests both under 103. A
 * denial shows a snackbar that leads to this app's settings page, and a due rationale shows a
 * snackbar before any request. Only a RESULT_OK back from the delay screen is expected to finish
 * MainActivity. JUnit makes a new instance per test, so each test gets a fresh activity from the
 * field initializer.
 */
package com.km.catvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * setup() takes the activity through create, start and resume to visible, so its views exist
     * before the helpers look them up.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * The Schedule call button is taken as the first child of LinearLayout1, so reordering that
     * layout breaks every test that clicks it.
     */
    private void clickScheduleCall() {
        ((ViewGroup) main.findViewById(R.id.LinearLayout1)).getChildAt(0).performClick();
    }

    /**
     * Idling the main looper first runs the posted show, so the snackbar's text view is in the
     * tree when it is read.
     */
    private String snackbarText() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /**
     * Each call consumes the next started-for-result intent, so a later call checks a later start.
     */
    private void assertDelayScreenStartedFor103() {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScheduleCatTimeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
    }

    @Test
    public void scheduleCallWithStorageGrantedOpensDelayScreenAndOnlyItsOkFinishesMain() {
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        clickScheduleCall();
        assertDelayScreenStartedFor103();

        Intent delay = new Intent(main, ScheduleCatTimeActivity.class);
        // A cancel must leave MainActivity open; only the RESULT_OK that follows finishes it.
        shadowOf(main).receiveResult(delay, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(delay, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void missingStorageIsAskedForAndGrantedAnswerOpensDelayScreen() {
        clickScheduleCall();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Emptying the started queue means the check below can only pass on a start caused by the
        // permission answer.
        shadowOf(main).clearNextStartedActivities();

        main.onRequestPermissionsResult(103, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertDelayScreenStartedFor103();
    }

    @Test
    public void deniedAnswerShowsSnackbarWhoseActionOpensAppSettings() {
        // The answer is delivered directly, with no click before it, because a denial alone must
        // produce the settings snackbar.
        main.onRequestPermissionsResult(103, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.write_permissions_not_granted_go_to_setting), snackbarText());

        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.km.catvideocall", settings.getDataString());
    }

    @Test
    public void rationaleSnackbarActionAsksAgain() {
        // Only the write permission is flagged, and the test expects that to be enough for the
        // click to show the rationale instead of requesting.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        clickScheduleCall();
        assertEquals(main.getString(R.string.permission_rationale_rw), snackbarText());
        // No request has been made yet: the rationale snackbar comes first, and its action makes
        // the request.
        assertNull(shadowOf(main).getLastRequestedPermission());

        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(103, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
