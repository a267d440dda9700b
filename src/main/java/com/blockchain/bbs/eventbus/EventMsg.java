package com.blockchain.bbs.eventbus;

/**
 * An EventBus message: its text says what happened (e.g. "refresh_userinfo").
 */
public class EventMsg<T> {

    private final String msg;

    public EventMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
