/*
 * Immutable row of the aidate table. MyDataBase.adddate writes each field to the column of the
 * same name, and getdbcachelist rebuilds instances in column order.
 */
package com.brarivia.aidrawing.entity;

/**
 * 一条绘画记录（MyDataBase）
 */
public class Aidateentity {
    private String phone;
    /**
     * Stored as text in the id column, which is separate from the table's autoincrement _id key.
     */
    private String id;
    private String time;
    private String text;
    private String url;
    private String type;

    public Aidateentity(String phone, String id, String time, String text, String url, String type) {
        this.phone = phone;
        this.id = id;
        this.time = time;
        this.text = text;
        this.url = url;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
