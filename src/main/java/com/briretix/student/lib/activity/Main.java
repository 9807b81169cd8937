/*
 * Hosts the screen shown after login. It registers with Umeng push and sends the device id to the
 * server. It runs the upgrade check unless Login already did, and adds either the teacher or the
 * student navigation fragment. For students it also reads the latest QA thread and the profile to
 * set the "show news" flags that the fragments use. Push messages of type "2" or "4" set those
 * flags and post a notification, and Back sends the task to the background instead of closing it.
 */
package com.briretix.student.lib.activity;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.briretix.client.DynamicClient;
import com.briretix.service.ExecutorCallback;
import com.briretix.service.ThriftService;
import com.briretix.student.lib.App;
import com.briretix.student.lib.R;
import com.briretix.student.lib.fragment.navigation;
import com.briretix.student.lib.fragment.navigationT;
import com.briretix.student.lib.fragment.tutorFragment;
import com.briretix.student.lib.fragment.userFragment;
import com.briretix.thrift.gen.TQAThreadDetail;
import com.briretix.util.BriretixProp;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.apache.log4j.Logger;

public class Main extends BaseActivity {
    Logger logger = Logger.getLogger(Main.class);
    Context mContext;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        umeng_push();
        // Defaults to false, so a launch without the extra still runs the check.
        boolean chkUpgraded = getIntent().getBooleanExtra("checkUpgraded", false);
        if (!chkUpgraded) {
            App.checkUpgrade();
        }
        Fragment fg;
        // Teachers get `navigationT` with the shadow hidden; only students get the QA and profile
        // checks.
        if (app.isTeacher()) {
            fg = new navigationT();
            findViewById(R.id.shadow).setVisibility(View.GONE);
        } else {
            check_lastQaStatus();
            check_userInfo();
            fg = new navigation();
        }
        getFragmentManager().beginTransaction().add(R.id.fl_navigation, fg).commit();
    }

    private void umeng_push() {
        //umeng 推送
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // The callback sends the id once registration finishes. The direct call below covers an id
        // that already exists, and `bind_device` ignores null, so it does nothing before
        // registration.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String s) {
                bind_device(s);
            }
        });
        bind_device(mPushAgent.getRegistrationId());
        mPushAgent.setMessageHandler(new UHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                // Tapping the notification opens the launch class with MAIN/LAUNCHER, the same as
                // the launcher icon.
                PendingIntent contentIntent = PendingIntent.getActivity(Main.this, 0,
                        new Intent(Main.this, BriretixProp.getLaunchClass()).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
                Notification.Builder builder = new Notification.Builder(Main.this);
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                                R.mipmap.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle("通知");

                Notification notification = null;

                // Only types "2" and "4" build a notification; for any other type `notification`
                // stays null and nothing is posted. Type "2" also broadcasts "refresh".
                if ("2".equals(uMessage.extra.get("type"))) {
                    sendBroadcast(new Intent("refresh"));
                    app.setShowNews("action show news tutor", true);
                    builder.setContentText("您有一条新消息");
                    notification = builder.getNotification();
                } else if ("4".equals(uMessage.extra.get("type"))) {
                    // Type "4" sets both the message flag and the user flag.
                    app.setShowNews(userFragment.ACTION_SHOW_NEWS_MSG,true);
                    app.setShowNews("action show news user", true);
                    builder.setContentText("您有一条新消息");
                    notification = builder.getNotification();
                }
                if (notification != null) {
                    NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Because the id is fixed, each new notification replaces the previous one
                    // instead of stacking.
                    mNM.notify(6666666, builder.getNotification());
                }

            }
        });
    }

    private void check_lastQaStatus() {
        tutorFragment.getLastQa(app.getToken(), new ExecutorCallback() {
            @Override
            public void success(Object result) {
                // Only the first element of the list is inspected; an empty or null list sets
                // nothing.
                List<TQAThreadDetail> data = (List<TQAThreadDetail>) result;
                if (data != null && data.size() != 0) {
                    TQAThreadDetail d = data.get(0);

                    int status = d.getQaThread().getStatus();


                    // Shows the flag when bit 1 is set and bit 4 is clear: status 3 sets it,
                    // status 5 does not.
                    if ((status & 1) != 0 && ((status & 4) == 0)) {
                        app.setShowNews("action show news tutor", true);
                    }
                }
            }

            @Override
            public void error(Exception e) {
                logger.error(e);
            }
        });
    }

    private void check_userInfo() {

        // The user tab is marked only on first login and only when no email is stored.
        if (app.isFirstLogin() && TextUtils.isEmpty(app.getUserInfo().getEmail())) {

            app.setShowNews("action show news user", true);
        }
    }


    private void bind_device(String device) {
        if (device != null) {
            logger.debug("bind device " + device);
            // Sends the device id with the session token; the result or error is only logged.
            ThriftService.getInstance().executor(DynamicClient.createExecutor(16388,
                    new Object[]{device, app.getToken()}, new ExecutorCallback() {
                        @Override
                        public void success(Object result) {
                            logger.debug("bind device " + result);
                        }

                        @Override
                        public void error(Exception e) {
                            logger.debug(e);
                        }
                    }));
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean f = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Any back key event moves the task behind others, keeping this activity alive, so
            // returning resumes here without a new login; returning true consumes the event.
            moveTaskToBack(true);
        } else {
            f = super.dispatchKeyEvent(event);
        }
        return f;
    }
}
