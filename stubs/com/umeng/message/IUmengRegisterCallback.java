// Stand-in for the push service's client library (not served): see PushAgent.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
