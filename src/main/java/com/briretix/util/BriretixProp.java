/*
 * Holds app-wide settings in static fields, such as server addresses, OEM values, the app version
 * and the class to launch. Nothing here sets a default, so each getter returns null until the
 * matching setter has run. play_server has no getter and is read only through getPlayUrl, which
 * appends a fixed path and an open url= parameter.
 */
package com.briretix.util;

public class BriretixProp {
	static String oem;
	static String oem_server;
	static String thrift_server;
	static String ss_path;
	static String file_server;
	static String app_ver;
	static String play_server;
	public static String getApp_ver() {
		return app_ver;
	}
	public static void setApp_ver(String app_ver) {
		BriretixProp.app_ver = app_ver;
	}
	public static String getOem() {
		return oem;
	}
	public static void setOem(String oem) {
		BriretixProp.oem = oem;
	}
	public static String getThrift_server() {
		return thrift_server;
	}
	public static void setThrift_server(String thrift_server) {
		BriretixProp.thrift_server = thrift_server;
	}
	public static String getSs_path() {
		return ss_path;
	}
	public static void setSs_path(String ss_path) {
		BriretixProp.ss_path = ss_path;
	}
	public static String getFile_server() {
		return file_server;
	}
	public static void setFile_server(String file_server) {
		BriretixProp.file_server = file_server;
	}
	public static void setPlay_server(String play_server) {
		BriretixProp.play_server = play_server;
	}
	public static String getOem_server() {
		return oem_server;
	}
	public static void setOem_server(String oem_server) {
		BriretixProp.oem_server = oem_server;
	}
	
	public static String getPlayUrl(){
		// The caller appends the target URL, which should already be encoded for a query string.
		return play_server+"/homework/play.html?url=";
	}
	
	static Class launchClass;

	
	public static Class getLaunchClass() {
		return launchClass;
	}

	public static void setLaunchClass(Class launchClass) {
		BriretixProp.launchClass = launchClass;
	}

}
