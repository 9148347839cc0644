/*
 * Makes share parameters Parcelable so they can travel in an Intent or Bundle. writeToParcel
 * writes the text fields, the extra map and the media type tag, then writes only the one media
 * field that the tag selects. The Parcel constructor reads them back in exactly that order. The
 * tag picks the branch on both sides, so the two if-else ladders must stay in step.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.File;
import java.util.HashMap;

@Keep
public class GAShareParams extends InnerShareParams implements Parcelable {

    /**
     * Reads fields in the same order writeToParcel wrote them. A tag of -1, or any unlisted tag,
     * reads no media field. The object field image is not restored, so getObjMedia returns null on
     * a recreated instance, while the typed getter for the tag still returns its value.
     */
    protected GAShareParams(Parcel in) {

        title = in.readString();
        text = in.readString();
        targetUrl = in.readString();
        videoUrl = in.readString();
        more = (HashMap<String, Object>) in.readSerializable();
        objMediaType = in.readInt();
        if (objMediaType==MediaType.TYPE_BITMAP) {
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        } else if (objMediaType==MediaType.TYPE_FILE) {
            file = (File) in.readSerializable();
        } else if (objMediaType==MediaType.TYPE_NET_IMGURL) {
            netImgUrl = in.readString();
        } else if (objMediaType==MediaType.TYPE_RES_ID) {
            resId = in.readInt();
        } else if (objMediaType==MediaType.TYPE_IMG_LIST) {
            // written with writeStringList, so it must be read back as a string list
            imgList = in.createStringArrayList();
        }

    }

    public static final Creator<GAShareParams> CREATOR = new Creator<GAShareParams>() {
        @Override
        public GAShareParams createFromParcel(Parcel in) {
            return new GAShareParams(in);
        }

        @Override
        public GAShareParams[] newArray(int size) {
            return new GAShareParams[size];
        }
    };

    public GAShareParams() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(targetUrl);
        dest.writeString(videoUrl);
        // The map goes through Java serialization, so every value placed in it must be
        // Serializable for this call to succeed.
        dest.writeSerializable(more);
        dest.writeInt(objMediaType);
        if (objMediaType==MediaType.TYPE_BITMAP) {
            dest.writeParcelable(bitmap, flags);
        } else if (objMediaType==MediaType.TYPE_FILE) {
            dest.writeSerializable(file);
        } else if (objMediaType==MediaType.TYPE_NET_IMGURL) {
            dest.writeString(netImgUrl);
        } else if (objMediaType==MediaType.TYPE_RES_ID) {
            dest.writeInt(resId);
        } else if (objMediaType==MediaType.TYPE_IMG_LIST) {
            dest.writeStringList(imgList);
        }
    }
}
