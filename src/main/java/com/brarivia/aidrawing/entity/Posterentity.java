/*
 * Gson model of a response with a code and an info list of entries, each holding one url.
 */
package com.brarivia.aidrawing.entity;

import java.util.List;

public class Posterentity {
    private int code;
    private String msg;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
