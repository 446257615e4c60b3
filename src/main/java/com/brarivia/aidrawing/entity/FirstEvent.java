/*
 * Immutable wrapper carrying one string, msg, set at construction.
 */
package com.brarivia.aidrawing.entity;

/**
 * EventBus 消息
 */
public class FirstEvent {
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
