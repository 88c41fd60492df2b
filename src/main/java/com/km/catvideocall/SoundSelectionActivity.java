package com.km.catvideocall;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the delay picked on ScheduleCatTimeActivity, lets a recording replace the cat video's own
 * sound, and schedules the call: its time and sound are stored, replacing any earlier call, and an
 * alarm opens CatCallActivity at that time.
 */
public class SoundSelectionActivity extends AppCompatActivity {

    /**
     * The one scheduled call: its time in epoch millis and, when a recording was chosen, its path.
     */
    public static final String PREFS = "scheduled_call";
    public static final String CALL_TIME = "callTime";
    public static final String SOUND_PATH = "soundPath";

    private long millis;
    // Stays null while the call keeps the cat video's own sound.
    private String soundPath;

    private Toolbar toolbar;

    private void closeActivity(){

        finish();
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Request code 104 is the one onActivityResult checks for the saved recording.
     */
    private void startRecordingActivity(){

        startActivityForResult(new Intent(this, SoundRecordingActivity.class), 104);
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_selection);

        toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.select_sound);

        Intent intent = getIntent();
        millis = intent.getLongExtra("millis", 0);
        ((TextView) findViewById(R.id.call_delay)).setText(getString(R.string.call_delay,
                intent.getIntExtra("hours", 0), intent.getIntExtra("minutes", 0), intent.getIntExtra("seconds", 0)));
    }

    public void onClickRecordSound(View v) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            startRecordingActivity();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 104);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults){

        if (requestCode == 104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startRecordingActivity();
            else
                Snackbar.make(findViewById(android.R.id.content), R.string.record_permission_not_granted, Snackbar.LENGTH_LONG).show();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 104) {

            soundPath = data.getStringExtra("mFileName");
            ((TextView) findViewById(R.id.sound_choice)).setText(R.string.recording_chosen);
        }
    }

    public void onClickSchedule(View v) {

        long callTime = System.currentTimeMillis() + millis;
        // A null path removes the key, so an earlier call's recording is not kept.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putLong(CALL_TIME, callTime)
                .putString(SOUND_PATH, soundPath)
                .apply();

        Intent intent = new Intent(this, CatCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, callTime, pendingIntent);

        Toast.makeText(this, R.string.call_scheduled, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        closeActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            closeActivity();

        return super.onOptionsItemSelected(item);
    }
}
