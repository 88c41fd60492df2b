/*
 * Records one microphone clip to a fixed file on external storage, plays it back and returns its
 * path to the caller. The record button toggles between startRecording and stopping the recorder;
 * stopping also shows the play and save buttons. The recorder field holds a recorder while a take
 * runs and is cleared after a stop tap or a failed start. The player is replaced on each new
 * playback and released in onDestroy. saveRecording returns outputPath under mFileName and closes
 * the screen.
 */
package com.km.catvideocall;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;

import java.io.File;
import java.io.IOException;

public class SoundRecordingActivity extends AppCompatActivity {

    private MediaRecorder recorder;
    private MediaPlayer player;
    private File audioDir;
    private File audioFile;
    /**
     * recording mirrors the toggle state of record(), and playing records whether the play button
     * currently acts as stop.
     */
    private boolean recording;
    private String outputPath;
    private boolean playing;
    private TextView messageView;
    private Toolbar toolbar;

    private TextView saveButton;
    private TextView playButton;

    /**
     * MediaRecorder is set up in the order it requires: audio source, output format, output file
     * and encoder, then prepare and start. Each take writes to the same Audio.3gp path, so a new
     * recording replaces the last one.
     */
    private void startRecording() {

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        messageView.setVisibility(View.VISIBLE);

        audioDir = new File(Environment.
                getExternalStorageDirectory() + File.separator
                + getString(R.string.app_name)+File.separator+"audio/");

        // mkdirs also creates any missing parent folders of the audio directory.
        if (! audioDir.exists())
            audioDir.mkdirs();

        audioFile = new File(audioDir, "Audio"+".3gp");
        outputPath = audioFile.getAbsolutePath();
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            recording = false;
            messageView.setVisibility(View.GONE);
            Toast.makeText(SoundRecordingActivity.this, R.string.recording_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeActivity(){

        finish();
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {

        // A running take is stopped and released, and playback is halted, before the activity
        // closes.
        recording = false;
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        if (player != null) {
            if (player.isPlaying())
                player.stop();

        }
        if(AdManager.isInterstitialReady(getApplication()))
        AdManager.showInterstitial();
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_recording);

        toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.view_schedules);
        saveButton = findViewById(R.id.save_recording);
        playButton = findViewById(R.id.play_recording);
        messageView = findViewById(R.id.recording_message);

        if(AdManager.isInterstitialReady(getApplication()))
        AdManager.showInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            closeActivity();

        return super.onOptionsItemSelected(item);
    }


    public void playRecording(View v) throws IOException {
        if(audioFile.getAbsolutePath()!=null){
            // Each tap toggles playback: while playing it stops; otherwise it releases any earlier
            // player and prepares a fresh one from the recorded file.
            if (playing) {
                player.stop();
                playButton.setText(R.string.play);
                playing = false;
            }
            else {
                if (player != null)
                    player.release();
                player = new MediaPlayer();
                player.setDataSource(audioFile.getAbsolutePath());
                player.prepare();
                player.start();
                playButton.setText(R.string.stop);
                playing = true;
                // If playback has already ended, the label goes straight back to play.
                if(!player.isPlaying())
                    playButton.setText(R.string.play);

            }
        }
        else{
            Toast.makeText(SoundRecordingActivity.this, R.string.record_an_audio, Toast.LENGTH_SHORT).show();
        }

        // The listener is attached after every tap and resets the label and flag when the clip ends.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                playButton.setText(R.string.play_text);
                playing = false;
            }
        });


        }



    /**
     * The first tap starts a take; the second stops and releases it, shows play and save, and
     * hides the recording message.
     */
    public void record(View v) {

        if (!recording) {

            recording = true;
            startRecording();
        }
        else {
            if (recorder != null) {

                recorder.stop();
                recorder.release();
                recorder = null;
            }

            recording = false;
            playButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            Toast.makeText(SoundRecordingActivity.this, R.string.recording_completed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the player is released here; the recorder is released by a stop tap, by a failed
        // start or by back.
        if (player != null)
            player.release();
        super.onDestroy();
    }

    /**
     * Halts any playback, then returns outputPath under the mFileName extra with RESULT_OK before
     * closing.
     */
    public void saveRecording(View v) {


        if (player != null) {
            if (player.isPlaying())
                player.stop();
        }
        Toast.makeText(SoundRecordingActivity.this, R.string.SaveSuccessfull, Toast.LENGTH_SHORT).show();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mFileName", outputPath);
        setResult(RESULT_OK, returnIntent);
        if(AdManager.isInterstitialReady(getApplication()))
        AdManager.showInterstitial();
        closeActivity();
    }

}
