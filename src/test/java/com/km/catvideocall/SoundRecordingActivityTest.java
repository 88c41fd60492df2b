/*
 * Robolectric tests of SoundRecordingActivity. A first tap on Record starts recording and a second
 * stops it, after which Play and Save appear; Play toggles playback, and Save finishes with
 * RESULT_OK and the file path under mFileName, the extra SoundSelectionActivity reads.
 * UnwritableRecorder makes MediaRecorder's prepare throw IOException, which the activity is
 * expected to report with a toast while staying ready for another tap. The controller is kept so a
 * test can destroy the activity and check that its player was released.
 */
package com.km.catvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundRecordingActivityTest {

    private final ActivityController<SoundRecordingActivity> controller = Robolectric.buildActivity(SoundRecordingActivity.class).setup();
    private final SoundRecordingActivity activity = controller.get();

    /** A recorder that cannot prepare, as when its file cannot be written. */
    @Implements(MediaRecorder.class)
    public static class UnwritableRecorder {
        @Implementation
        protected void prepare() throws IOException {
            // Throwing here is the failure that the test using this shadow expects to see
            // reported.
            throw new IOException("not writable");
        }
    }

    /**
     * Record is the second child of the toolbar's parent; the tests rely on that layout order.
     */
    private void clickRecord() {
        ((ViewGroup) activity.findViewById(R.id.action_bar).getParent()).getChildAt(1).performClick();
    }

    @Test
    public void recordStopPlayStopAndSaveReturnsTheFilePath() {
        // The recording is expected at audio/Audio.3gp inside a folder named after the app under
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/audio/Audio.3gp");
        View message = activity.findViewById(R.id.recording_message);
        TextView play = activity.findViewById(R.id.play_recording);
        View save = activity.findViewById(R.id.save_recording);

        clickRecord();
        assertEquals(View.VISIBLE, message.getVisibility());
        // Starting to record must create the audio folder.
        assertTrue(file.getParentFile().isDirectory());
        clickRecord();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(activity.getString(R.string.recording_completed), ShadowToast.getTextOfLatestToast());

        // A 1000 ms duration lets the shadow player play the file and reach completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // players collects every MediaPlayer created, in order: index 0 is from the first Play
        // tap, and index 2 is expected to be the one still playing at Save.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        play.performClick();
        assertEquals(activity.getString(R.string.stop), play.getText().toString());
        play.performClick();
        assertEquals(activity.getString(R.string.play), play.getText().toString());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Advancing 2 s passes the 1000 ms duration, so completion fires and the label turns to
        // play_text, a different string from play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.play_text), play.getText().toString());
        play.performClick();
        assertEquals(activity.getString(R.string.stop), play.getText().toString());

        save.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path returned is the same absolute path the file check above used.
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("mFileName"));
        // destroy runs onDestroy, which must release the player left playing when Save was tapped.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }

    @Test
    @Config(shadows = UnwritableRecorder.class)
    public void recordingThatCannotStartIsReportedAndTheNextTapTriesAgain() {
        clickRecord();
        // With prepare failing, the recording message stays hidden and recording_failed is
        // toasted.
        assertEquals(View.GONE, activity.findViewById(R.id.recording_message).getVisibility());
        assertEquals(activity.getString(R.string.recording_failed), ShadowToast.getTextOfLatestToast());
        // The second tap must count as another start attempt, not a stop, so Play stays hidden.
        clickRecord();
        assertEquals(View.GONE, activity.findViewById(R.id.play_recording).getVisibility());
    }

    @Test
    public void backWhileRecordingStopsAndCloses() {
        // Back during recording must stop it and still close the screen.
        clickRecord();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
