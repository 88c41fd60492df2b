/*
 * Acts as the home screen: it fills a promotional banner from index-matched arrays and routes the
 * two main buttons. Scheduling first passes through checkStoragePermissions. That method either
 * starts ScheduleCatTimeActivity at once or asks for read and write storage access, and the answer
 * arrives in onRequestPermissionsResult under the same request code 103. ScheduleCatTimeActivity
 * is started for result, and a RESULT_OK reply closes this screen. A back press shows an exit ad
 * instead of leaving whenever one is available.
 */
package com.km.catvideocall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.PromoAds;

public class MainActivity extends Activity {


    /**
     * These arrays and the resIds built in onCreate are matched by index: entry i of each
     * describes the same banner item, so all four must keep the same length (ten) and the same
     * order.
     */
    private static String[] animalIds = new String[]{"dogprank","lionprank","snakeprank","pony","mermaid","elephant", "dino","babyboy","parrot","lionphone"};
    private static String[] animalNames = new String[]{"Dog In Phone","Lion In Phone","Snake In Phone"  ,"Talking Pony","Talking Mermaid","Talking Elephant","Talking Dinosaur","Talking Baby Boy","Talking Parrot","Lion Phone Call"};
    private static String[] animalPackages = new String[]{"com.prankdesk.doginphoneprank","com.prankdesk.lionInPhonePrank","com.prankdesk.snakeprank","com.km.life.talkingpony","com.km.life.mermaid","com.km.life.realelephant", "com.km.life.dinosaur","com.km.life.babyboy" ,"com.km.life.realparrot","com.km.lionphonecall"};




    /**
     * Starts the scheduling screen for result with code 103, the same code onActivityResult checks
     * before finishing this activity.
     */
    private void startScheduleActivity(){

        Intent intent = new Intent(this, ScheduleCatTimeActivity.class);
        startActivityForResult(intent, 103);
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Runs the action for requestCode only when both storage permissions are held; otherwise it
     * requests them and leaves the follow-up to onRequestPermissionsResult, which receives the
     * same code. Once permissions are held, any code other than 103 does nothing.
     */
    private void checkStoragePermissions(final int requestCode){
        // Below this level no runtime check is made, and the else branch runs the action directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Check if we have storage permissions
            int permissionStateReadExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionStateWriteExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both permissions must be granted; if either is missing, the request below asks for
            // both together.
            if (permissionStateReadExternalStorage == PackageManager.PERMISSION_GRANTED && permissionStateWriteExternalStorage == PackageManager.PERMISSION_GRANTED) {
                // Storage permissions are already available, continue.

                switch(requestCode){

                    case 103:{
                        startScheduleActivity();
                        break;
                    }

                }

                // Returning here keeps a granted call from also falling into the request path
                // below.
                return;
            }

            // Permission is missing
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user.
                // This method is called only when the permission model is not set with "never ask again",
                // when the permission has been already requested and denied.
                // Display a SnackBar with a button to request the missing permission.
                Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The request is made only when the user taps the Snackbar action,
                                // and it reuses requestCode so the result reaches the matching
                                // case.
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);

                            }
                        })
                        .show();
            } else {
                // Storage permissions have not been granted yet. Request them directly.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }

        }
        else{

            switch(requestCode){

                case 103:{
                    startScheduleActivity();
                    break;
                }

            }
        }
    }

    /**
     * Opens this app's system details page, where the user can grant permissions that no longer
     * trigger a prompt; NEW_TASK lets the settings screen open in its own task.
     */
    public static void openAppSettings(Activity activity) {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.fromParts("package", activity.getPackageName(), null));
        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(appSettingsIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the scheduling flow closes the home screen; a cancel
        // leaves it open.
        if(resultCode == RESULT_OK && requestCode == 103)
        finish();

    }


    @Override
    public void onBackPressed() {
        // When an exit ad is available it takes the place of the normal back handling, so this
        // activity is not finished here.
        if(AdManager.hasExitAd(getApplication())){

            AdManager.showExitAd(this);

        }
        else
        super.onBackPressed();

    }

    public void onClickScheduleCall(View v) {

        // Scheduling is gated on storage access; see checkStoragePermissions.
        checkStoragePermissions(103);
    }

    public void onClickViewSchedule(View v) {

        startActivity(new Intent(this,ViewScheduleScreenActivity.class));
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdManager.initialize(getApplication());
        LinearLayout mAdView = findViewById(R.id.adViewBottom);
        // Drawables must stay in the same order as the three static arrays.
        Integer[] resIds=new Integer[]{R.drawable.dogprank,R.drawable.lionprank,R.drawable.snakeprank,R.drawable.pony,R.drawable.mermaid,R.drawable.elephant, R.drawable.dino,R.drawable.babyboy ,R.drawable.parrot,R.drawable.lionphone};

        PromoAds.showPromoBanner(getApplication(), mAdView, 6,animalIds,animalNames,animalPackages,resIds);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults){

        // Cases match the code passed to requestPermissions; checkStoragePermissions supplies 103.
        switch(requestCode){

            case 102:

                // Only the first result is read, and the two ICE_CREAM_SANDWICH versions count as
                // granted whatever the result says. An empty array, as returned for a cancelled
                // request, goes to the denied branch.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw, Snackbar.LENGTH_SHORT).show();
                }
                else{
                    // Display a button to allow the user to go to your settings
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(MainActivity.this);
                                }
                            }).show();

                }


                // Returns before the super call at the end, whereas case 103 breaks and reaches
                // it.
                return;


            case 103: {

                // Same test as case 102, where the first entry is the read permission because it
                // is listed first in the request. A grant goes straight on to scheduling;
                // otherwise an indefinite Snackbar points the user to app settings.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
                    startScheduleActivity();
                }
                else{
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.write_permissions_not_granted_go_to_setting, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(MainActivity.this);
                                }
                            }).show();

                }

                break;
            }


        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
