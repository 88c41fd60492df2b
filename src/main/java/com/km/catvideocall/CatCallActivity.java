package com.km.catvideocall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

/**
 * The call screen that the alarm set by SoundSelectionActivity opens: the cat video plays in
 * MyVideoView and the chosen recording, if any, alongside. The stored call is removed, since it
 * has rung.
 */
public class CatCallActivity extends Activity {

    private MyVideoView videoView;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_call);

        SharedPreferences preferences = getSharedPreferences(SoundSelectionActivity.PREFS, MODE_PRIVATE);
        String soundPath = preferences.getString(SoundSelectionActivity.SOUND_PATH, null);
        preferences.edit().clear().apply();

        videoView = findViewById(R.id.cat_video);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cat_video));
        videoView.start();

        if (soundPath != null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(soundPath);
                player.prepare();
                player.start();
            } catch (IOException e) {  }
        }
    }

    public void onClickEndCall(View v) {

        videoView.stopPlayback();
        if (player != null)
            player.release();
        finish();
    }
}
