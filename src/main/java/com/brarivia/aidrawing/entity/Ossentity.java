/*
 * Gson model of a response whose info gives bucket, accessKey and secret strings, read through
 * getters alongside the top-level code and msg.
 */
package com.brarivia.aidrawing.entity;

public class Ossentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String bucket;
        private String accessKey;
        private String secret;

        public String getBucket() {
            return bucket;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getSecret() {
            return secret;
        }
    }
}
