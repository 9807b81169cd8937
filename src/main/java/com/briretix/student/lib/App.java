/*
 * Sets up process-wide state when the application starts. String resources are copied into
 * BriretixProp before any activity runs, and a private preferences file keeps the login name,
 * password hash, org id, image prefix and news flags across restarts. The signed-in user's
 * TUserTypeReturn lives only in memory, so getUserInfo, isTeacher, getToken and isFirstLogin need
 * setUserInfo first. checkUpgrade runs upgrade on its own thread, which refreshes the org values
 * and may open UpdateActivity.
 */
package com.briretix.student.lib;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.briretix.student.lib.activity.Login;
import com.briretix.student.lib.activity.UpdateActivity;
import com.briretix.thrift.gen.TStudent;
import com.briretix.thrift.gen.TUserType;
import com.briretix.thrift.gen.TUserTypeReturn;
import com.briretix.util.BriretixProp;
import com.briretix.util.Http;
import com.briretix.util.Version;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The application: settings into BriretixProp, the kept login and news flags, the signed-in user.
 */
public class App extends Application {
	public static App instance;
	SharedPreferences sp;
	TUserTypeReturn userInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that checkUpgrade, a static method, can reach this object.
		instance = this;
		sp = getSharedPreferences("app", MODE_PRIVATE);
		BriretixProp.setThrift_server(getString(R.string.thrift_server));
		BriretixProp.setOem(getString(R.string.oem));
		BriretixProp.setOem_server(getString(R.string.oem_server));
		BriretixProp.setFile_server(getString(R.string.file_server));
		BriretixProp.setSs_path(getString(R.string.ss_path));
		BriretixProp.setPlay_server(getString(R.string.play_server));
		BriretixProp.setApp_ver(Version.getVersion(this));
		BriretixProp.setLaunchClass(Login.class);
	}

	public String getLoginName() {
		return sp.getString("loginName", null);
	}

	public void setLoginName(String loginName) {
		sp.edit().putString("loginName", loginName).apply();
	}

	public String getPwdMd5() {
		return sp.getString("pwdMd5", null);
	}

	public void setPwdMd5(String pwdMd5) {
		sp.edit().putString("pwdMd5", pwdMd5).apply();
	}

	public String getOrgId() {
		return sp.getString("orgId", null);
	}

	public String getImgUrlPre() {
		return sp.getString("imgUrlPre", null);
	}

	public void setUserInfo(TUserTypeReturn userInfo) {
		this.userInfo = userInfo;
	}

	public TStudent getUserInfo() {
		return userInfo.getStudent();
	}

	public boolean isTeacher() {
		return userInfo.getUserType() == TUserType.TEACHER;
	}

	public String getToken() {
		return userInfo.getToken();
	}

	public boolean isFirstLogin() {
		return userInfo.isFirstLogin();
	}

	/**
	 * Action names double as preference keys; a flag that was never set reads as false.
	 */
	public boolean isShowNews(String action) {
		return sp.getBoolean(action, false);
	}

	/** Keeps the flag and broadcasts action, so that the navigation shows it. */
	public void setShowNews(String action, boolean show) {
		sp.edit().putBoolean(action, show).apply();
		sendBroadcast(new Intent(action));
	}

	/**
	 * Off the main thread: reads the organisation's info, keeps its org id and image url prefix,
	 * and offers UpdateActivity when its newest version is above the app's.
	 */
	public static void checkUpgrade() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				instance.upgrade();
			}
		}).start();
	}

	/**
	 * Does network I/O, which Android refuses on the main thread, hence checkUpgrade's own thread.
	 * A failed GET or an unreadable body leaves every kept value as it was.
	 */
	void upgrade() {
		String text = Http.getDataFromUrl(BriretixProp.getOem_server() + "/" + BriretixProp.getOem());
		if (text == null) {
			return;
		}
		Properties info = new Properties();
		try {
			info.load(new StringReader(text));
		} catch (IOException e) {
			return;
		}
		String imgUrlPre = info.getProperty("imgUrlPre");
		// Compared before the put below overwrites the kept prefix, so listeners hear
		// img_url_update only on a real change.
		boolean changed = !imgUrlPre.equals(getImgUrlPre());
		sp.edit().putString("orgId", info.getProperty("orgId")).putString("imgUrlPre", imgUrlPre).apply();
		if (changed) {
			sendBroadcast(new Intent("img_url_update"));
		}
		// A remote 1.10 against an app at 1.9 counts as newer because parts compare as numbers.
		// The NEW_TASK flag is needed because an Application context, not an Activity, starts the
		// activity.
		if (Version.versionCompare(info.getProperty("version"), BriretixProp.getApp_ver()) > 0) {
			Intent intent = new Intent(this, UpdateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("version", new com.github.yoojia.anyversion.Version(info.getProperty("note"),
					info.getProperty("url"), info.getProperty("minVer")));
			startActivity(intent);
		}
	}
}
