/*
 * Gson model of a response whose info.fenxiang object carries four URL strings: fenxiangUrl,
 * hwfenxiangUrl, vivofenxiangUrl and oppofenxiangUrl. Each is read through its own getter. msg is
 * parsed but has no getter, and any missing field reads as null.
 */
package com.brarivia.aidrawing.entity;

public class Contactentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private FenxiangBean fenxiang;

        public FenxiangBean getFenxiang() {
            return fenxiang;
        }
    }

    public static class FenxiangBean {
        private String fenxiangUrl;
        private String hwfenxiangUrl;
        private String vivofenxiangUrl;
        private String oppofenxiangUrl;

        public String getFenxiangUrl() {
            return fenxiangUrl;
        }

        public String getHwfenxiangUrl() {
            return hwfenxiangUrl;
        }

        public String getVivofenxiangUrl() {
            return vivofenxiangUrl;
        }

        public String getOppofenxiangUrl() {
            return oppofenxiangUrl;
        }
    }
}
