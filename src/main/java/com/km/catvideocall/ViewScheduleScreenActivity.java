/*
 * Reads the one call stored in the SoundSelectionActivity.PREFS preferences and shows it as text.
 * The screen shows no call when the stored time has passed or was never set; otherwise it shows
 * the time of day and whether a recording is set. The screen only reads the store:
 * SoundSelectionActivity overwrites it on each scheduling and CatCallActivity clears it when it
 * opens.
 */
package com.km.catvideocall;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the call that SoundSelectionActivity stored: its time and whether it plays a recording.
 */
public class ViewScheduleScreenActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * overridePendingTransition comes after finish so the closing uses the fade animations.
     */
    private void closeActivity(){

        finish();
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_schedule);

        toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.view_schedules);

        // SOUND_PATH is tested by presence, not value, because scheduling without a recording
        // stores no path.
        SharedPreferences preferences = getSharedPreferences(SoundSelectionActivity.PREFS, MODE_PRIVATE);
        // A missing time defaults to 0, which is earlier than any current time, so an empty store
        // reads as no call.
        long callTime = preferences.getLong(SoundSelectionActivity.CALL_TIME, 0);
        TextView scheduleView = findViewById(R.id.schedule_text);
        // A call whose time has passed is no longer scheduled, whether it rang or not.
        if (callTime <= System.currentTimeMillis())
            scheduleView.setText(R.string.no_call_scheduled);
        else
            scheduleView.setText(getString(R.string.call_at, DateFormat.getTimeInstance().format(new Date(callTime))) + "\n"
                    + getString(preferences.contains(SoundSelectionActivity.SOUND_PATH) ? R.string.recording_chosen : R.string.cat_video_sound));
    }

    /**
     * Home closes the screen, and the call still reaches super so its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            closeActivity();

        return super.onOptionsItemSelected(item);
    }
}
