/*
 * One form serves both registration and password reset. onCreate picks the mode from the
 * fragment_content extra and adapts the second field, onClick submits the matching backend call on
 * the shared pool, and the callback turns the answer into an alert. The callback runs on a worker
 * thread, so every dialog goes through answer, which moves to the UI thread.
 */
package com.briretix.student.lib.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.briretix.client.DynamicClient;
import com.briretix.service.ExecutorCallback;
import com.briretix.service.ThriftService;
import com.briretix.student.lib.R;
import com.briretix.student.lib.view.alertDialog;
import com.briretix.thrift.gen.TBriretixException;
import com.briretix.thrift.gen.TErrorCode;
import com.briretix.util.MD5;

/**
 * Shows the form that the extra fragment_content names under the extra title: forget (user name
 * and email on record, for a new password) or reg (user name and password, a new student).
 */
public class fragmentContainer extends BaseActivity implements View.OnClickListener {
    EditText et_name;
    EditText et_value;
    boolean reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(getIntent().getStringExtra("title"));
        // Any value other than reg, a missing extra included, means the reset form.
        reg = "reg".equals(getIntent().getStringExtra("fragment_content"));
        et_name = (EditText) findViewById(R.id.et_name);
        et_value = (EditText) findViewById(R.id.et_value);
        if (reg) {
            et_value.setHint(R.string.pwd);
            et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            // Only the reset form is prefilled, from the username extra.
            et_name.setText(getIntent().getStringExtra("username"));
        }
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = et_name.getText().toString();
        String value = et_value.getText().toString();
        // Registration sends the MD5 of the password plus the org id that App.upgrade kept; reset
        // sends the name and the typed email as they are.
        ThriftService.getInstance().executor(reg
                ? DynamicClient.createExecutor(16385, new Object[]{name, MD5.getMD5(value), app.getOrgId()}, callback)
                : DynamicClient.createExecutor(16386, new Object[]{name, value}, callback));
    }

    /**
     * Reads reg when the answer arrives, not when this field is made, so it follows the mode set
     * in onCreate.
     */
    ExecutorCallback callback = new ExecutorCallback() {
        @Override
        public void success(Object result) {
            answer(reg ? R.string.reg_done : R.string.forget_done);
        }

        @Override
        public void error(Exception e) {
            // Starts as the network text, so transport errors and any service code not listed
            // below all show it.
            int err = R.string.dialog_content_network_err;
            if (e instanceof TBriretixException) {
                TErrorCode code = ((TBriretixException) e).code;
                if (code == TErrorCode.TUSERSERVICE_NO_SUCH_USER) {
                    err = R.string.dialog_content_no_user;
                } else if (code == TErrorCode.TUSERSERVICE_USER_EXISTS) {
                    err = R.string.dialog_content_user_exists;
                } else if (code == TErrorCode.TUSERSERVICE_EMAIL_MISMATCH) {
                    err = R.string.dialog_content_email_mismatch;
                }
            }
            answer(err);
        }
    };

    void answer(final int content) {
        // The callback runs on a pool thread, and views and dialogs may only be touched from the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new alertDialog(fragmentContainer.this, R.string.dialog_default_title, content, R.string.ok).show();
            }
        });
    }
}
