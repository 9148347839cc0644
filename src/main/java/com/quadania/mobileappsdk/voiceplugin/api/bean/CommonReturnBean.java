/*
 * Result envelope pairing a numeric code with a nested payload of info text and an int result.
 * create fills both levels in one call, so a bean it returns never has a null resultData.
 */
package com.quadania.mobileappsdk.voiceplugin.api.bean;

public class CommonReturnBean {

    public int resultCode;
    public CommonReturnResultDataBean resultData;

    public static CommonReturnBean create(int resultCode, String info, int result){
        CommonReturnBean bean = new CommonReturnBean();
        bean.resultCode = resultCode;
        bean.resultData = new CommonReturnResultDataBean();
        bean.resultData.info = info;
        bean.resultData.result = result;
        return bean;
    }

    public static class CommonReturnResultDataBean {
        public String info;
        public int result;
    }
}
