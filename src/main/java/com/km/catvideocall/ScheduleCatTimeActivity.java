/*
 * Lets the user pick a call delay from nine round buttons, holding the choice in millis and
 * splitting it into hours, minutes and seconds. Each tap resets every button's tint, highlights
 * the tapped button and stores its duration. onCreate preselects the one-minute button, so a value
 * exists before Next is pressed. Next sends all four values to SoundSelectionActivity with request
 * code 1000. A RESULT_OK reply from there is passed back up as RESULT_OK, and this activity
 * finishes.
 */
package com.km.catvideocall;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.dexati.adclient.AdManager;

public class ScheduleCatTimeActivity extends AppCompatActivity {

    /**
     * Selected delay in milliseconds; setDuration derives hours, minutes and seconds below from
     * it, and all four are sent together.
     */
    private long millis;
    private int hours;
    private int minutes=0;
    private int seconds;

    private Toolbar toolbar;

    /**
     * Renders text into a bitmap just large enough to hold it. Width is the measured advance and
     * height runs from ascent to descent, with the text drawn on the baseline so the top is not
     * clipped. Text must be non-empty, since Bitmap.createBitmap rejects a zero width.
     */
    public static Bitmap createTextBitmap(String text, float textSize, int textColor) {
        // Get text dimensions
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float baseline = -textPaint.ascent(); // ascent() is negative
        int width = (int) textPaint.measureText(text);
        int height = (int) (baseline + textPaint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);

        return image;
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED and stays open.
     */
    private void closeActivity(){

        finish();
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Puts every duration button back to the default tint, so only the button that onClickFab
     * highlights next stands out.
     */
    private void resetButtonTints(){

        ((FloatingActionButton)findViewById(R.id.sec_15)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.sec_30)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.min_1)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.min_2)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.min_3)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.min_5)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.min_10)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.min_15)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
        ((FloatingActionButton)findViewById(R.id.min_30)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#311b92")));
    }

    /**
     * Labels are drawn as white bitmaps at size 20; sec_15 and min_15 share the text 15, and
     * sec_30 and min_30 share 30.
     */
    private void setButtonLabels(){

        ((FloatingActionButton)findViewById(R.id.sec_15)).setImageBitmap(createTextBitmap("15",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.sec_30)).setImageBitmap(createTextBitmap("30",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.min_1)).setImageBitmap(createTextBitmap("1",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.min_2)).setImageBitmap(createTextBitmap("2",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.min_3)).setImageBitmap(createTextBitmap("3",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.min_5)).setImageBitmap(createTextBitmap("5",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.min_10)).setImageBitmap(createTextBitmap("10",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.min_15)).setImageBitmap(createTextBitmap("15",20,Color.WHITE));
        ((FloatingActionButton)findViewById(R.id.min_30)).setImageBitmap(createTextBitmap("30",20,Color.WHITE));





    }

    public void setDuration(long mill){


        // The cast applies before the modulo, which is harmless because the quotient is already in
        // whole seconds. For example, 90000 ms gives 90 % 60 = 30 seconds, 1 minute and 0 hours,
        // and a day or more wraps because hours is taken mod 24.
        seconds = (int) (mill / 1000) % 60 ;
        minutes = (int) ((mill / (1000*60)) % 60);
        hours   = (int) ((mill / (1000*60*60)) % 24);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 is the request made by onClickNext; success there is forwarded as RESULT_OK so
        // MainActivity closes too.
        if(resultCode == RESULT_OK && requestCode == 1000) {

            setResult(RESULT_OK,getIntent());
            finish();
        }
    }

    /**
     * Back only shows an interstitial when one is ready and never calls super, so leaving this
     * screen goes through the toolbar's home button.
     */
    @Override
    public void onBackPressed() {
        if(AdManager.isInterstitialReady(getApplication()))
        AdManager.showInterstitial();
    }

    /**
     * The tapped view gets the highlight tint, and its id picks the duration; an id outside the
     * nine cases leaves millis unchanged.
     */
    public void onClickFab(View v){

        resetButtonTints();

        ((FloatingActionButton)v).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFC400")));

        switch(v.getId()){

            case R.id.sec_15:{
                millis = 15000L;
                break;
            }
            case R.id.sec_30:{
                millis = 30000L;
                break;
            }
            case R.id.min_1:{
                millis = 60000L;
                break;
            }
            case R.id.min_2:{
                millis = 120000L;
                break;
            }
            case R.id.min_3:{
                millis = 180000L;
                break;
            }
            case R.id.min_5:{
                millis = 300000L;
                break;
            }
            case R.id.min_10:{
                millis = 600000L;
                break;
            }
            case R.id.min_15:{
                millis = 900000L;
                break;
            }
            case R.id.min_30:{
                millis = 1800000L;
                break;
            }
        }

        // Called after the switch so the derived fields match the millis just chosen.
        setDuration(millis);
    }

    /**
     * Sends the raw milliseconds and the split fields under the keys millis, hours, minutes and
     * seconds; request code 1000 matches onActivityResult.
     */
    public void onClickNext(View v){

        Intent intent = new Intent(this,SoundSelectionActivity.class);
        intent.putExtra("millis",millis);
        intent.putExtra("hours",hours);
        intent.putExtra("minutes",minutes);
        intent.putExtra("seconds",seconds);
        startActivityForResult(intent,1000);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature is requested before setContentView, because the framework rejects
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_schedule_cat_time);

        toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.sechedule_cat_call);
        setButtonLabels();
        // Preselects one minute through the same click handler, so the tint and all four duration
        // fields are set before any tap.
        onClickFab(findViewById(R.id.min_1));
        if(AdManager.isInterstitialReady(getApplication()))
        AdManager.showInterstitial();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes without a result, and the call still falls through to super.
        if (item.getItemId() == android.R.id.home)
            closeActivity();

        return super.onOptionsItemSelected(item);
    }




}
