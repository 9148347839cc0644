/*
 * Envelope pairing a numeric code with a payload of info text and the getSpeakerVolume value,
 * filled in one call by create. Its nested VolumeResultDataBean is a separate type from the one of
 * the same name in GetMicVolumeReturnBean, so the two payloads can't be swapped.
 */
package com.quadania.mobileappsdk.voiceplugin.api.bean;

public class GetSpeakerVolumeReturnBean {

    public int resultCode;
    public VolumeResultDataBean resultData;

    public static GetSpeakerVolumeReturnBean create(int resultCode, String info, int getSpeakerVolume){
        GetSpeakerVolumeReturnBean bean = new GetSpeakerVolumeReturnBean();
        bean.resultCode = resultCode;
        bean.resultData = new VolumeResultDataBean();
        bean.resultData.info = info;
        bean.resultData.getSpeakerVolume = getSpeakerVolume;
        return bean;
    }

    public static class VolumeResultDataBean {
        public String info;
        public int getSpeakerVolume;
    }
}
