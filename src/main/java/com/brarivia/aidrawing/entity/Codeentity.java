/*
 * Gson model of a bare response carrying only a numeric code and a message.
 */
package com.brarivia.aidrawing.entity;

public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
