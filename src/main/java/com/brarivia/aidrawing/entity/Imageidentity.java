/*
 * Gson model of a response with code, msg, a top-level url, and info holding openUid, a list of
 * integer queryTime values and a delayTime.
 */
package com.brarivia.aidrawing.entity;

import java.util.List;

public class Imageidentity {
    private int code;
    private String msg;
    private String url;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String openUid;
        private List<Integer> queryTime;
        /**
         * Primitive int, so a missing delayTime reads as 0 rather than null.
         */
        private int delayTime;

        public String getOpenUid() {
            return openUid;
        }

        public List<Integer> getQueryTime() {
            return queryTime;
        }

        public int getDelayTime() {
            return delayTime;
        }
    }
}
