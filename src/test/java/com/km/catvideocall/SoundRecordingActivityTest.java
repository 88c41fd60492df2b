package com.km.catvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SoundRecordingActivityTest {

    private final SoundRecordingActivity activity = Robolectric.buildActivity(SoundRecordingActivity.class).setup().get();

    private void clickRecord() {
        ((ViewGroup) activity.findViewById(R.id.action_bar).getParent()).getChildAt(1).performClick();
    }

    @Test
    public void recordStopPlayStopAndSaveReturnsTheFilePath() {
        File file = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/audio/Audio.3gp");
        View message = activity.findViewById(R.id.recording_message);
        TextView play = (TextView) activity.findViewById(R.id.play_recording);
        View save = activity.findViewById(R.id.save_recording);

        clickRecord();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(file.getParentFile().isDirectory());
        clickRecord();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(activity.getString(R.string.recording_completed), ShadowToast.getTextOfLatestToast());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        assertEquals(activity.getString(R.string.stop), play.getText().toString());
        play.performClick();
        assertEquals(activity.getString(R.string.play), play.getText().toString());

        save.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("mFileName"));
    }

    @Test
    public void backWhileRecordingStopsAndCloses() {
        clickRecord();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
