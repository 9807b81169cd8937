/*
 * Shows an upgrade dialog from a Version passed in the "version" extra. It displays the release
 * note and makes the update mandatory when `minVer` exceeds the installed version by hiding Cancel
 * and consuming Back. Write-storage permission is needed; if it is missing, OK exits the app. With
 * permission, OK downloads the APK on a background thread. Progress goes through `handler`, which
 * updates the text and launches the package installer at 100.
 */
package com.briretix.student.lib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.github.yoojia.anyversion.Version;
import com.briretix.student.lib.R;
import com.briretix.util.Http;
import com.briretix.util.BriretixProp;

import java.io.File;

public class UpdateActivity extends Activity implements View.OnClickListener,View.OnTouchListener{
    Version updateResponse;
    TextView ok,cancel;
   /**
    * True when the update is mandatory, and also set once a download starts, so Back stays blocked
    * from then on.
    */
   boolean force = false;
    /**
     * Becomes false while the storage permission is missing; OK then exits the app instead of
     * downloading.
     */
    boolean canUpdate = true;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
        updateResponse = getIntent().getParcelableExtra("version");
        filePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) + "/new.apk";
         ok  = (TextView) findViewById(R.id.u_ok);
        cancel  = (TextView) findViewById(R.id.u_cancel);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        ok.setOnTouchListener(this);
        cancel.setOnTouchListener(this);
        // A positive comparison result is treated as the installed version being below `minVer`,
        // so Cancel and its divider are hidden.
        force  =com.briretix.util.Version.versionCompare(updateResponse.minVer, BriretixProp.getApp_ver()) > 0;
        if(force){
            findViewById(R.id.u_cancel).setVisibility(View.GONE);
            findViewById(R.id.u_divider_c).setVisibility(View.GONE);
        }


        TextView tv_content = (TextView) findViewById(R.id.u_content);
        tv_content.setText(updateResponse.note);


        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED){
            canUpdate = false;
            // The request code 666 is matched in `onRequestPermissionsResult`; `canUpdate` stays
            // false until a grant arrives.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},666);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 666){
            // If access is denied, `canUpdate` stays false and the OK button is relabeled as exit,
            // since pressing it now closes the app.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                canUpdate = true;
            }else{
                ((TextView) findViewById(R.id.u_content)).setText(R.string.update_no_access);
                ((TextView)findViewById(R.id.u_ok)).setText(R.string.user_exit);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Created during field initialization on the main thread, so messages from the download thread
     * run here on the UI thread; `msg.what` carries the percent.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TextView tv_content = (TextView) findViewById(R.id.u_content);
            tv_content.setText(getString(R.string.update_wait)+msg.what+"%");
            if(msg.what == 100){
                Intent install = new Intent(Intent.ACTION_VIEW);
                File file = new File(filePath);
                Uri uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority passed here must match a FileProvider configured for the app,
                    // or `getUriForFile` throws.
                    uri = FileProvider.getUriForFile(UpdateActivity.this, "com.briretix", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Grants the installer read access to the content URI, which it could not open
                // otherwise.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(install);
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
           // While `force` is true, Back is reported as handled.
           return force;
       }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.u_cancel){

            finish();
        }else if(v.getId() == R.id.u_ok){
            if(!canUpdate){
                // Without permission, OK ends the whole process instead of just closing this
                // screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                return;
            }



            // The download runs off the UI thread; progress reaches the screen only through
            // `handler`.
            new Thread(new Runnable() {
                @Override
                public void run() {


                    Http.downloadWithProgress(updateResponse.URL,filePath, new Http.DownloadProgress() {
                        @Override
                        public void progress(int progress) {
                            handler.sendEmptyMessage(progress);
                        }
                    });




                }
            }).start();


            TextView tv_content = (TextView) findViewById(R.id.u_content);
            tv_content.setText(R.string.update_wait);
            // Once the download starts, Back is blocked and both buttons are hidden, so the dialog
            // stays until the installer opens.
            force = true;
            findViewById(R.id.ll_bt).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives pressed-state colors: blue while the finger is down, white on release. Returning
        // false lets the click still fire.
        if(v.getId() == R.id.u_ok){
            if(event.getAction() != MotionEvent.ACTION_UP){
                ok.setBackgroundColor(Color.parseColor("#02c8f2"));
                ok.setTextColor(Color.parseColor("#ffffff"));
            }else{
                ok.setBackgroundColor(Color.parseColor("#ffffff"));
                ok.setTextColor(Color.parseColor("#333333"));
            }
        }else if(v.getId() == R.id.u_cancel){
            if(event.getAction() != MotionEvent.ACTION_UP){
                cancel.setBackgroundColor(Color.parseColor("#02c8f2"));
                cancel.setTextColor(Color.parseColor("#ffffff"));
            }else{

                cancel.setBackgroundColor(Color.parseColor("#ffffff"));
                cancel.setTextColor(Color.parseColor("#333333"));
            }
        }
        return false;
    }
}
