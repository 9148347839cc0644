/*
 * Envelope pairing a numeric code with a nested payload of info text and the getMicVolume value.
 * create fills both levels at once, so a bean it returns never has a null resultData.
 */
package com.quadania.mobileappsdk.voiceplugin.api.bean;

public class GetMicVolumeReturnBean {

    public int resultCode;
    public VolumeResultDataBean resultData;

    public static GetMicVolumeReturnBean create(int resultCode, String info, int getMicVolume){
        GetMicVolumeReturnBean bean = new GetMicVolumeReturnBean();
        bean.resultCode = resultCode;
        bean.resultData = new VolumeResultDataBean();
        bean.resultData.info = info;
        bean.resultData.getMicVolume = getMicVolume;
        return bean;
    }

    public static class VolumeResultDataBean {
        public String info;
        public int getMicVolume;
    }
}
