/*
 * Drives one scheduled call end to end under Robolectric. The SoundSelectionActivity built in the
 * field initializer gets the 30-second delay as the extras ScheduleCatTimeActivity sends; the
 * helpers then choose a recording, tap Schedule, read the schedule screen and open CatCallActivity
 * from the alarm's saved intent. The preferences named SoundSelectionActivity.PREFS are the shared
 * state: Schedule fills them, ViewScheduleScreenActivity reads them and CatCallActivity clears
 * them, so ringAndEndCall must come after the schedule checks. recordingPlayer is set only if a
 * MediaPlayer is created after ringAndEndCall installs its listener.
 */
package com.km.catvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.text.DateFormat;
import java.util.Date;

/** SoundSelectionActivity schedules the call, ViewScheduleScreenActivity shows it and CatCallActivity rings it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledCallTest {

    /**
     * No file is written at this path; the media info registered in ringAndEndCall is what lets
     * ShadowMediaPlayer prepare and start it.
     */
    private static final String RECORDING = "/sdcard/Audio.3gp";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * 30000 ms split as 0 h 0 m 30 s, the delay that the call_delay text and the alarm window
     * below are checked against.
     */
    private final SoundSelectionActivity selection = Robolectric.buildActivity(SoundSelectionActivity.class,
            new Intent(app, SoundSelectionActivity.class)
                    .putExtra("millis", 30000L).putExtra("hours", 0).putExtra("minutes", 0).putExtra("seconds", 30))
            .setup().get();
    private ShadowMediaPlayer recordingPlayer;

    /**
     * Clicks a direct child of the layout holding the toolbar, so the tests depend on its child
     * order: on the selection screen index 2 is Record and index 4 is Schedule.
     */
    private static void clickChild(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.action_bar).getParent()).getChildAt(index).performClick();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void chooseRecording() {
        // With RECORD_AUDIO granted, the click starts SoundRecordingActivity straight away instead
        // of requesting.
        shadowOf(selection.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        clickChild(selection, 2);
        Intent recording = shadowOf(selection).getNextStartedActivity();
        assertEquals(SoundRecordingActivity.class.getName(), recording.getComponent().getClassName());
        // RESULT_OK comes back with the path under mFileName, the extra that onActivityResult
        // reads, for the request code that the start used.
        shadowOf(selection).receiveResult(recording, Activity.RESULT_OK, new Intent().putExtra("mFileName", RECORDING));
    }

    /** Taps Schedule and returns the alarm that it set. */
    private ShadowAlarmManager.ScheduledAlarm schedule() {
        // before, and the time read after the click, bound the currentTimeMillis that
        // onClickSchedule reads, so the trigger must lie 30000 ms after some instant in that
        // window.
        long before = System.currentTimeMillis();
        clickChild(selection, 4);
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30000);
        return alarm;
    }

    private String shownSchedule() {
        // A fresh ViewScheduleScreenActivity each time, so the text reflects the store at that
        // moment, including after CatCallActivity clears it.
        ViewScheduleScreenActivity activity = Robolectric.buildActivity(ViewScheduleScreenActivity.class).setup().get();
        assertEquals(app.getString(R.string.view_schedules), activity.getSupportActionBar().getTitle().toString());
        return textOf(activity, R.id.schedule_text);
    }

    /** Opens the call screen from the alarm's intent, checks the video plays, then ends the call. */
    private void ringAndEndCall(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Registers RECORDING as 5000 ms long and prepared without delay, so CatCallActivity's
        // prepare and start succeed on the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RECORDING), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> recordingPlayer = shadow);
        // Opening from the alarm's saved intent starts CatCallActivity the way the alarm would.
        CatCallActivity call = Robolectric.buildActivity(CatCallActivity.class, shadowOf(alarm.operation).getSavedIntent()).setup().get();
        MyVideoView view = call.findViewById(R.id.cat_video);
        ShadowVideoView video = shadowOf(view);
        assertEquals("android.resource://com.km.catvideocall/" + R.raw.cat_video, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Given exactly 480 by 800, MyVideoView is expected to keep the width but report 854 for
        // the height, not the 800 it was given.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(480, view.getMeasuredWidth());
        assertEquals(854, view.getMeasuredHeight());
        // Stays null without a stored recording, because CatCallActivity then creates no
        // MediaPlayer.
        if (recordingPlayer != null)
            assertEquals(ShadowMediaPlayer.State.STARTED, recordingPlayer.getState());
        // CatCallActivity cleared the store on creation, so no call shows even though the alarm
        // time has not passed.
        assertEquals(app.getString(R.string.no_call_scheduled), shownSchedule());

        ((ViewGroup) view.getParent()).getChildAt(1).performClick();
        // The child at index 1 beside the video is End call, which must stop playback and finish
        // the call screen.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(call.isFinishing());
    }

    @Test
    public void recordingIsChosenScheduledShownAndPlayedWithTheVideoUntilEndCall() {
        // call_delay is filled from the 0, 0, 30 extras and must end in 00:00:30.
        assertTrue(textOf(selection, R.id.call_delay).endsWith("00:00:30"));
        chooseRecording();
        assertEquals(app.getString(R.string.recording_chosen), textOf(selection, R.id.sound_choice));

        ShadowAlarmManager.ScheduledAlarm alarm = schedule();
        assertEquals(CatCallActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The time is the alarm's trigger time in the same DateFormat, followed by
        // recording_chosen because a path is stored.
        assertEquals(app.getString(R.string.call_at, DateFormat.getTimeInstance().format(new Date(alarm.getTriggerAtMs())))
                + "\n" + app.getString(R.string.recording_chosen), shownSchedule());

        ringAndEndCall(alarm);
        assertEquals(DataSource.toDataSource(RECORDING), recordingPlayer.getDataSource());
        // END shows that onClickEndCall released the recording's player.
        assertEquals(ShadowMediaPlayer.State.END, recordingPlayer.getState());
    }

    @Test
    public void withoutRecordingTheCallKeepsTheVideoSound() {
        // No recording is chosen, so no path is stored: the schedule falls back to cat_video_sound
        // and the call creates no player.
        ShadowAlarmManager.ScheduledAlarm alarm = schedule();
        assertTrue(shownSchedule().endsWith(app.getString(R.string.cat_video_sound)));
        ringAndEndCall(alarm);
        assertNull(recordingPlayer);
    }

    @Test
    public void missingMicrophoneIsAskedForAndDeniedShowsSnackbar() {
        // Without RECORD_AUDIO granted, the click only requests it.
        clickChild(selection, 2);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(selection).getLastRequestedPermission().requestedPermissions[0]);
        // Emptying the started queue lets the last check see only what the denial might start.
        shadowOf(selection).clearNextStartedActivities();

        // 104 is the code onRequestPermissionsResult checks; a denial must show the snackbar and
        // start nothing.
        selection.onRequestPermissionsResult(104, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.record_permission_not_granted), textOf(selection, android.support.design.R.id.snackbar_text));
        assertNull(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void aPastCallIsShownAsNoneScheduled() {
        // commit writes before returning, so the store holds a time 1000 ms in the past when the
        // screen reads it, and callTime <= now gives no_call_scheduled.
        app.getSharedPreferences(SoundSelectionActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putLong(SoundSelectionActivity.CALL_TIME, System.currentTimeMillis() - 1000).commit();
        assertEquals(app.getString(R.string.no_call_scheduled), shownSchedule());
    }
}
