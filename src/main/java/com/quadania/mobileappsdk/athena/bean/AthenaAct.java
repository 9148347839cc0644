/*
 * Holds the data of a response: a code, plus a data object with a count and a list of entries,
 * each giving an id pair and a download url with its md5 and size. Only fields with getters and
 * setters, no logic.
 */
package com.quadania.mobileappsdk.athena.bean;

import java.util.ArrayList;

public class AthenaAct {
    /**
     * code : 200
     */

    private int code;
    /**
     * Stays null until set, so readers must check it before calling getList.
     */
    private DataObj data;

    public int getCode() {
        return code;
    }

    public DataObj getData() {
        return data;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataObj data) {
        this.data = data;
    }

    /**
     * count is stored on its own, and nothing here ties it to the list's size.
     */
    public static class DataObj {
        /**
         * count : 1
         */

        private int count;
        /**
         * May be null when never set, as distinct from an empty list.
         */
        private ArrayList<AthenaAct.Act> list;

        public int getCount() {
            return count;
        }

        public ArrayList<AthenaAct.Act> getList() {
            return list;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setList(ArrayList<AthenaAct.Act> list) {
            this.list = list;
        }

    }

    public static class Act {
        /**
         * act_id : 36 活动Id
         * config_id : 1 配置Id
         * url: 下载地址
         * md5: md5
         * size: 文件大小
         */

        private String act_id;
        private String config_id;
        private String url;
        private String md5;
        /**
         * A long, so sizes above the int range fit.
         */
        private long size;

        public String getAct_id() {
            return act_id;
        }

        public String getConfig_id() {
            return config_id;
        }

        public String getMd5() {
            return md5;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public void setConfig_id(String config_id) {
            this.config_id = config_id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
