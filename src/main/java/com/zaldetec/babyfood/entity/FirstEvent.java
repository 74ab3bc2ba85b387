/*
 * Wraps one string tag that senders post through EventBus.
 */
package com.zaldetec.babyfood.entity;

public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
