/*
 * Runs the login screen and decides at start-up whether to sign in by itself. When a stored
 * password hash and org id both exist, it logs in at once with them; if either is missing, it
 * starts the upgrade check and shows the form. A manual login comes from the button or from Enter
 * in the password field. The username is normalized, the password is MD5-hashed, and one remote
 * call is sent. On success the user info and credentials are saved in `app` and Main opens; on
 * error an alert is shown based on the error code. A layout listener moves `main_view` when the
 * visible window height changes.
 */
package com.briretix.student.lib.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.client.DynamicClient;
import com.briretix.service.ExecutorCallback;
import com.briretix.service.ThriftService;
import com.briretix.student.lib.App;
import com.briretix.student.lib.R;
import com.briretix.student.lib.view.alertDialog;
import com.briretix.student.lib.view.progressDialog;
import com.briretix.thrift.gen.TDeviceType;
import com.briretix.thrift.gen.TErrorCode;
import com.briretix.thrift.gen.TLoginInfo;
import com.briretix.thrift.gen.TBriretixException;
import com.briretix.thrift.gen.TUserType;
import com.briretix.thrift.gen.TUserTypeReturn;
import com.briretix.util.MD5;
import com.briretix.util.BriretixProp;
import com.briretix.util.Res;
import com.briretix.util.Version;

import org.apache.log4j.Logger;

public class Login extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    Logger logger = Logger.getLogger(Login.class);
    Context context;
    View main_view;
    EditText et_username;
    EditText et_pwd;

    ImageView iv_logo;

    TextView tv_version;

    /**
     * Set to true only when this activity called `App.checkUpgrade()` itself; it is sent to Main
     * as the "checkUpgraded" extra so Main does not repeat the check.
     */
    boolean checkUpgraded = false;
    View contentView;
    /**
     * Last measured visible-frame height in pixels; 0 means nothing has been measured yet, so the
     * first layout pass only records it.
     */
    int height = 0;
    /**
     * Starts as 80 dp and is converted to pixels in onCreate; the shrink branch later overwrites
     * it with the measured shift, and the grow branch adds that same amount back.
     */
    int offset = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("img_url_update");
        registerReceiver(recv, filter);
        setContentView(R.layout.activity_login);
        init();
        // Auto-login needs both a stored hash and an org id; if either is null or empty, the form
        // is shown and this screen runs the upgrade check instead of Main.
        if (TextUtils.isEmpty(app.getPwdMd5()) || TextUtils.isEmpty(app.getOrgId())) {
            checkUpgraded = true;
            App.checkUpgrade();
        } else {

            // The stored value is already a hash, so it is passed without hashing again; a
            // successful login writes the same values back.
            login(app.getLoginName(), app.getPwdMd5());
        }
        contentView = findViewById(android.R.id.content);
        // Converting to pixels makes the padding shift scale with screen density.
        offset = Res.dp2px(this, offset);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        contentView.getWindowVisibleDisplayFrame(r);
                        int nHeight = r.bottom - r.top;
                        // The gap between the login button's bottom and the previous visible
                        // height; it is computed before `height` is updated, so it refers to the
                        // old frame.
                        int bh =  height - findViewById(R.id.bt_login).getBottom();


                        // On the first pass `height` becomes `nHeight`, so neither branch below
                        // runs.
                        if (height == 0) {
                            height = nHeight;
                        }
                        // The visible area grew, so top padding gets back `offset`, which after a
                        // shrink is exactly the amount that was taken away.
                        if (height < nHeight) {

                            main_view.setPadding(
                                    main_view.getPaddingLeft(),
                                    main_view.getPaddingTop() + offset,
                                    main_view.getPaddingRight(),
                                    main_view.getPaddingBottom());
                        } else if (height > nHeight) {

                            // Example: `height` 1800, `nHeight` 1000, button bottom 1500 gives
                            // `bh` 300 and `offset` 800 - 300 = 500. Moving up by 500 puts the
                            // button bottom at 1000, the new visible bottom. If the gap is larger
                            // than the shrink, `offset` is negative and the padding grows instead.
                            offset = height - nHeight - bh;
                            main_view.setPadding(
                                    main_view.getPaddingLeft(),

                                    main_view.getPaddingTop() - offset ,
                                    main_view.getPaddingRight(),
                                    main_view.getPaddingBottom());
                        }
                        // Recording the new height means each change is handled once, and the next
                        // change is compared against this frame.
                        height = nHeight;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Matches the `registerReceiver` call in onCreate.
        unregisterReceiver(recv);
        super.onDestroy();
    }

    private void init() {
        context = this;
        et_username = (EditText) findViewById(R.id.et_username);
        tv_version = (TextView)findViewById(R.id.tv_info_version);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        iv_logo = (ImageView) findViewById(R.id.logo);
        main_view = findViewById(R.id.main);

        et_username.setOnFocusChangeListener(this);
        et_pwd.setOnFocusChangeListener(this);


        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
        findViewById(R.id.bt_regist).setOnClickListener(this);


        // Prefills the last name that logged in successfully; the text watcher is added after
        // this, so the prefill does not clear the password.
        et_username.setText(app.getLoginName());
        // The logo is fetched only when a URL prefix is stored; otherwise the image from the
        // layout stays.
        if (!TextUtils.isEmpty(app.getImgUrlPre())) {

            UrlImageViewHelper.setUrlDrawable(iv_logo, app.getImgUrlPre() + "/login_logo.png");

        }
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the username clears the password, so a password typed for one
                // account is not sent with another name.
                et_pwd.setText("");
            }
        });
        et_pwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN means one Enter press causes one login, not one for
                // the down event and one for the up event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Same normalization as the login button: ASCII and full-width hyphens and
                    // full-width underscores become "_", and spaces are removed, so "ab-c 1"
                    // becomes "ab_c1". The MD5 hash is what gets sent and stored.
                    login(et_username.getText().toString().replaceAll("-", "_")
                            .replaceAll(" ", "")
                            .replaceAll("－","_")
                            .replaceAll("＿","_"), MD5.getMD5(et_pwd.getText().toString()));
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
        tv_version.setText(tv_version.getText().toString() + Version.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        // Built before the switch because both navigation branches use it; the login branch
        // ignores it.
        Intent intent = new Intent(context, fragmentContainer.class);
        switch (v.getId()) {
            case R.id.bt_login:
                login(et_username.getText().toString()
                        .replaceAll("-", "_").replaceAll(" ", "")
                        .replaceAll("－","_")
                        .replaceAll("＿","_")
                        , MD5.getMD5(et_pwd.getText().toString()));
                break;
            case R.id.forget:
                intent.putExtra("title", getString(R.string.forget_pwd));
                intent.putExtra("fragment_content", "forget");
                // Sends the raw field text, without the normalization that login applies.
                intent.putExtra("username", et_username.getText().toString());
                startActivity(intent);
                break;
            case R.id.bt_regist:
                intent.putExtra("title", getString(R.string.regist));
                intent.putExtra("fragment_content", "reg");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, then sends the username, the hash, `TUserType.UNKNOWN`, a
     * `TLoginInfo` (app version, empty string, Android device type, `Build.MODEL`) and the stored
     * org id through one executor; the dialog is dismissed in both callbacks.
     */
    private void login(final String username, final String pwdmd5) {
        final ProgressDialog dialog = progressDialog.show(this,getString(R.string.pro_dialog_title),getString(R.string.pro_dialog_content));
        ThriftService.getInstance().executor(DynamicClient.createExecutor(16384,
                new Object[]{username, pwdmd5, TUserType.UNKNOWN,
                        new TLoginInfo(BriretixProp.getApp_ver(), "", TDeviceType.ANDROID, Build.MODEL), app.getOrgId()},
                new ExecutorCallback() {
                    @Override
                    public void success(Object result) {
                        logger.debug(result);
                        // Credentials are saved only after success, so a failed attempt leaves the
                        // stored ones unchanged.
                        app.setUserInfo((TUserTypeReturn) result);
                        app.setLoginName(username);
                        app.setPwdMd5(pwdmd5);


                        Intent intent = new Intent(Login.this, Main.class);
                        intent.putExtra("checkUpgraded", checkUpgraded);
                        dialog.dismiss();
                        // Finishing first takes Login off the back stack, so Back from Main cannot
                        // return to this form.
                        Login.this.finish();
                        Login.this.startActivity(intent);

                    }

                    @Override
                    public void error(final Exception e) {
                        dialog.dismiss();
                        logger.error(e);
                        // The alert is created inside `runOnUiThread`, so it is built on the UI
                        // thread whichever thread calls `error`.
                        Login.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The network message is the default; only the no-such-user and
                                // org-mismatch codes replace it, and any other
                                // `TBriretixException` code keeps it.
                                int err = R.string.dialog_content_network_err;
                                if (e instanceof TBriretixException) {
                                    TBriretixException te = (TBriretixException) e;
                                    if (te.code == TErrorCode.TUSERSERVICE_NO_SUCH_USER) {
                                        err = R.string.dialog_content_no_user;

                                    } else if (te.code == TErrorCode.TUSERSERVICE_ORG_MISMATCH) {
                                        err = R.string.dialog_content_org_mismatch;
                                    }
                                }
                                alertDialog dialog = new alertDialog(Login.this, R.string.dialog_default_title, err, R.string.ok);
                                dialog.show();
                            }
                        });


                    }
                }
        ));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_username:
                // The underline under a field turns black while that field has focus.
                findViewById(R.id.line_usernmae).setBackgroundColor(Color.parseColor(hasFocus ? "#000000" : "#6b6b6b6b"));
                break;
            case R.id.et_pwd:
                findViewById(R.id.line_pwd).setBackgroundColor(Color.parseColor(hasFocus ? "#000000" : "#6b6b6b6b"));
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the logo from the current prefix whenever an "img_url_update" broadcast arrives
     * while this screen is registered.
     */
    BroadcastReceiver recv = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (iv_logo != null)
                if ("img_url_update".equals(intent.getAction())) {
                    UrlImageViewHelper.setUrlDrawable(iv_logo, app.getImgUrlPre() + "/login_logo.png");
                }
        }
    };


}
