package com.brarivik.hospitalonline.bean;

/**
 * Reply of the ID-card upload: where the picture was stored and, for the front side, the fields
 * the server read off it.
 */
public class IdCardInfoResp {
    private String file_url;
    private String file_key;
    private RespBean resp;

    public String getFile_url() {
        return file_url;
    }

    public String getFile_key() {
        return file_key;
    }

    public RespBean getResp() {
        return resp;
    }

    public static class RespBean {
        private String idNum;
        private String name;
        private String sex;
        private String nation;

        public String getIdNum() {
            return idNum;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getNation() {
            return nation;
        }
    }
}
