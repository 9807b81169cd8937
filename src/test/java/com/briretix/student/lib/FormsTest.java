/*
 * Drives the registration and reset forms opened from Login, and checks both the dialog text each
 * answer shows and what the Backend recorded.
 */
package com.briretix.student.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.briretix.student.lib.activity.Login;
import com.briretix.student.lib.activity.Main;
import com.briretix.student.lib.activity.fragmentContainer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FormsTest extends BackendTest {
    fragmentContainer open(Login login, int button) throws Exception {
        login.findViewById(button).performClick();
        // Asserts that the started activity is fragmentContainer and builds it from that intent,
        // so the title and mode extras apply.
        return Robolectric.buildActivity(fragmentContainer.class, nextStarted(fragmentContainer.class)).setup().get();
    }

    String submit(fragmentContainer form, String name, String value) throws Exception {
        type(form, R.id.et_name, name);
        type(form, R.id.et_value, value);
        form.findViewById(R.id.bt_submit).performClick();
        return dialogContent();
    }

    @Test
    public void registerThenSignIn() throws Exception {
        Login login = firstLogin();
        fragmentContainer reg = open(login, R.id.bt_regist);
        assertEquals("注册", reg.getTitle().toString());
        // The same name twice: the first succeeds and the second must come back as the user-exists
        // answer.
        assertEquals("注册成功，请登录", submit(reg, "new_1", "pw1"));
        assertEquals("用户名已被占用", submit(reg, "new_1", "pw2"));

        submitLogin(login, "new_1", "pw1");
        nextStarted(Main.class);
        assertNotNull(app.getToken());
    }

    @Test
    public void forgetPasswordChecksTheEmail() throws Exception {
        Login login = firstLogin();
        type(login, R.id.et_username, "stu_1");
        fragmentContainer forget = open(login, R.id.forget);
        assertEquals("忘记密码", forget.getTitle().toString());
        // The name typed on Login reaches the form through the username extra.
        assertEquals("stu_1", ((android.widget.TextView) forget.findViewById(R.id.et_name)).getText().toString());
        assertEquals("邮箱与账号不符", submit(forget, "stu_1", "other@example.com"));
        // An unknown user gets the same text as a wrong password on Login.
        assertEquals("用户名或密码错误", submit(forget, "nobody", "stu1@example.com"));
        // Neither failed attempt may record a reset.
        assertEquals(0, backend.resets.size());
        assertEquals("新密码已发送到您的邮箱", submit(forget, "stu_1", "stu1@example.com"));
        assertNotNull(backend.resets.get("stu_1"));
    }
}
