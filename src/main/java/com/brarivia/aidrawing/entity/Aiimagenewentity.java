/*
 * Gson model of a response nested several levels deep. info.data carries the status, and
 * info.data.data.response.result_urls holds the list of result URLs. Gson leaves any level null
 * when the JSON omits it, so each step needs a null check.
 */
package com.brarivia.aidrawing.entity;

import java.util.List;

public class Aiimagenewentity {
    private int code;
    private String msg;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private DataBeanX data;

        public DataBeanX getData() {
            return data;
        }
    }

    public static class DataBeanX {
        private String status;
        private DataBean data;

        public String getStatus() {
            return status;
        }

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }
    }

    public static class ResponseBean {
        private List<String> result_urls;

        public List<String> getResult_urls() {
            return result_urls;
        }
    }
}
