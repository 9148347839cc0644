/*
 * Holds share content: text fields, an extra key/value map and one media object whose Java type
 * decides which typed field and type tag get filled. Within this class, setObjMedia alone sets the
 * media fields and the tag. The Parcelable subclass reads the tag to decide which single media
 * field to write.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@Keep
public abstract class InnerShareParams implements Parcelable{

    protected String title;
    protected String text;
    protected String targetUrl;
    protected Object image; //It is not serialized
    protected Bitmap bitmap;
    protected File file;
    protected String videoUrl;
    /**
     * Starts as an empty map, so callers can add extras through getExtraMap without calling
     * setExtraMap first. setExtraMap replaces the instance rather than merging into it.
     */
    protected HashMap<String, Object> more = new HashMap<String, Object>();

    /**
     * -1 means no media has been set; otherwise it holds one of the MediaType constants.
     */
    protected int objMediaType = -1;
    protected String netImgUrl;
    /**
     * -1 marks an unset resource id.
     */
    protected int resId = -1;
    protected ArrayList<String> imgList;

    /**
     * 媒体类型
     */
    @Keep
    public class MediaType {
        public static final int TYPE_BITMAP = 0x01;
        public static final int TYPE_FILE = 0x02;
        public static final int TYPE_NET_IMGURL = 0x03;
        public static final int TYPE_RES_ID = 0x04;
        public static final int TYPE_IMG_LIST = 0x05;
    }

    /**
     * 标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 内容
     *
     * @param text 内容
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * 目标链接
     */
    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * 分享图片
     *
     * @param media 图片
     */
    public void setObjMedia(Object media) {
        // A null argument, or one whose type matches none of the branches, leaves any earlier
        // media and its tag unchanged.
        if (media == null) {
            return;
        }
        // Each branch sets one typed field, image and the tag. Fields filled by an earlier call
        // with another type are not cleared. For example, after a Bitmap and then a String, bitmap
        // is still set, but the tag is TYPE_NET_IMGURL and only netImgUrl is parcelled.
        if (media instanceof Bitmap){
            this.bitmap = (Bitmap) media;
            this.image = media;
            objMediaType = MediaType.TYPE_BITMAP;
        } else if (media instanceof File) {
            this.file = (File) media;
            this.image = media;
            objMediaType = MediaType.TYPE_FILE;
        } else if (media instanceof String) {
            this.netImgUrl = (String) media;
            this.image = media;
            objMediaType = MediaType.TYPE_NET_IMGURL;
        } else if (media instanceof Integer) {
            // An int argument is boxed to Integer and ends up here as a resource id.
            this.resId = (Integer) media;
            this.image = media;
            objMediaType = MediaType.TYPE_RES_ID;
        } else if (media instanceof ArrayList) {
            // Any ArrayList matches; its elements are treated as strings here and when parcelled.
            this.imgList = (ArrayList<String>) media;
            this.image = media;
            objMediaType = MediaType.TYPE_IMG_LIST;
        }
    }

    public Object getObjMedia() {
        return image;
    }

    public HashMap<String, Object> getExtraMap() {
        return more;
    }

    public void setExtraMap(HashMap<String, Object> map) {
        this.more = map;
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public int getObjMediaType() {
        return objMediaType;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public int getResId() {
        return resId;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    @Override
    public String toString() {
        // Prints only the text fields, the tag and the extra map; media contents and videoUrl are
        // left out.
        StringBuilder builder = new StringBuilder();
        builder.append("ShareParams{");
        builder.append("title='").append(title).append('\'');
        builder.append(", text='").append(text).append('\'');
        builder.append(", targetUrl='").append(targetUrl).append('\'');
        builder.append(", objMediaType='").append(objMediaType).append('\'');
        builder.append(", extraMap='").append(more.toString());
        builder.append('}');
        return builder.toString();
    }
}
