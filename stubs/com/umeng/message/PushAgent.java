// Stand-in for the push service's client library (not served). It registers the device under a
// new id and hands each delivered message to the handler set; there is no push server behind it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    static PushAgent instance;
    Context context;
    String registrationId;
    UHandler handler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The id is a random UUID made on the device, not one issued by the push service as in the
     * real library.
     */
    public void enable(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
            callback.onRegistered(registrationId);
        }
    }

    /** The id of an earlier registration, null before the first. */
    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UHandler handler) {
        this.handler = handler;
    }

    /** What the push service does when a message comes: hands it to the handler set. */
    public void deliver(UMessage message) {
        handler.handleMessage(context, message);
    }
}
