/*
 * Runs a form for filing a report about a target role or sending feedback, then uploads it with
 * optional images as a multipart POST. onCreate binds views by resource name and calls initData,
 * which shapes the form from a ReportBean intent extra and from a Base64 screenshot in the SDK
 * user info. Images come from the camera or the gallery through a bottom menu. Permission requests
 * return through onRequestPermissionsResult to the same opener, and onActivityResult writes the
 * image to mImageFilePath, adds it to mList and redraws the strip with initImageList. report
 * validates the fields and may first switch to a phone and SMS code step, which sendSMS supports
 * with a countdown. It then posts everything and finishes on success.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTToast;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.sdk.view.CleanEditText;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.BitmapUtil;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GAReportActivity extends Activity {
    /**
     * Size limit in bytes, 1024 × 1024. Gallery bitmaps whose in-memory size exceeds it are
     * compressed by quality toward it. Camera files longer than it are compressed in place.
     */
    private static final long IMAGE_MAX = 1048576;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these two to tell a
     * camera shot from a gallery pick.
     */
    private static final int REQUEST_CAMERA_SELECT = 1001;
    private static final int REQUEST_GALLERY_SELECT = 1002;
    /**
     * One code serves both the camera and the storage permission requests;
     * onRequestPermissionsResult tells them apart by the first permission name.
     */
    private static final int REQUEST_PERMISSION = 1000;
    private static final int REQ_CAMERA = 10001;
    private static final int REQ_CHOOSE = 10002;
    public static final String TAG = "GAReportActivity";
    /**
     * Static, so it is shared by every instance; holds the time of the last click that
     * isFastDoubleClick accepted.
     */
    private static long lastClickTime;
    private SpinnerBaseAdapter adapterContent;
    private SpinnerBaseAdapter adapterType;
    private TextView gasdk_base_id_report_account_tip;
    private TextView gasdk_base_id_report_alert_tip;
    private Button gasdk_base_id_report_btn_submit;
    private CleanEditText gasdk_base_id_report_et_content;
    private TextView gasdk_base_id_report_et_content_tip;
    private CleanEditText gasdk_base_id_report_et_mobile;
    private EditText gasdk_base_id_report_et_sms;
    private LinearLayout gasdk_base_id_report_gv_img;
    private ImageView gasdk_base_id_report_img_close;
    private LinearLayout gasdk_base_id_report_lin_content;
    private LinearLayout gasdk_base_id_report_lin_content_type;
    private LinearLayout gasdk_base_id_report_lin_img;
    private LinearLayout gasdk_base_id_report_lin_name;
    private LinearLayout gasdk_base_id_report_lin_type;
    private LinearLayout gasdk_base_id_report_lin_verify;
    private Spinner gasdk_base_id_report_sp_content;
    private TextView gasdk_base_id_report_sp_content_tip;
    private Spinner gasdk_base_id_report_sp_type;
    private TextView gasdk_base_id_report_sp_type_tip;
    private TextView gasdk_base_id_report_tv_feed_title;
    private CleanEditText gasdk_base_id_report_tv_name;
    TextView gasdk_base_id_report_tv_send_smscode;
    private LoadingDialog loadingDialog;
    public GupCountTimer mGupCountTimer;
    /**
     * Path where the next captured or re-encoded image is written. It is set before the camera or
     * gallery is launched and read back in onActivityResult. It is saved in onSaveInstanceState so
     * a recreated activity still finds it.
     */
    private volatile String mImageFilePath;
    /**
     * Files picked so far, in display order. initImageList and the delete buttons index into it,
     * and report uploads each file in it that still exists.
     */
    volatile List<File> mList;
    /**
     * Upper bound on attached images. initData replaces the default 3 with feedImgaeMax when that
     * value is set, and 0 hides the image row.
     */
    int MAX_SELECT_PIC_NUM = 3;
    /**
     * Screenshot decoded from the user info in initData; it is uploaded as screenshot[] when the
     * file exists.
     */
    private File screenFile = null;
    private String zone_id = "";
    private String zone_name = "";
    private String role_id = "";
    private String role_name = "";
    /**
     * Value "1" hides the account/name row; any other value shows it.
     */
    private String feedaccount = "0";
    /**
     * Comma-separated list of type choices. When it is set, the type spinner is shown and its
     * selection is sent as sub_name.
     */
    private String feedtype = "";
    /**
     * Comma-separated list of content choices; when it is set, a spinner replaces the free-text
     * content field.
     */
    private String feedcontent = "";
    private String feedScreenshot = "";
    private String feedImgaeMax = "";
    /**
     * Value "0" adds the phone and SMS code step before submitting, and "1" skips it. initData
     * turns an empty value into "0".
     */
    private String notify_type = "0";
    private String target_openid = "";
    private String target_role_id = "";
    private String target_role_name = "";

    /**
     * Value "3" also switches titles, hints, labels and empty-field toasts to the
     * gasdk_base_string_feed_* strings. An empty value is sent to the server as "2".
     */
    private String feedback_type = "2";//2 -》举报 3-》反馈

    /**
     * Writes the Base64 text (flag Base64.DEFAULT) to the file at path. Any failure is
     * only printed, so the file can be missing or partly written afterwards.
     */
    public static void decoderBase64File(String base64, String path) {
        FileOutputStream fileOutputStream = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below absorbs before any file is opened.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(bytes);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File getFileByContentUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        String img_path = cursor.getString(cursor.getColumnIndex(proj[0]));
        cursor.close();
        return new File(img_path);
    }

    /**
     * Creates the parent folder of mImageFilePath so the camera app can write there, then wraps
     * the path as a URI. Before Android 7.0 this is a file URI. From 7.0 on it is a FileProvider
     * content URI, because file URIs cannot be handed to other apps there. The authority is the
     * package name plus ".giantfileProvider" and must match a provider declared in the manifest.
     */
    private Uri getImageUri() {
        File cameraFilePath = new File(this.mImageFilePath);
        File dir = cameraFilePath.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Uri uri = null;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            uri = Uri.fromFile(cameraFilePath);
        } else {
            uri = FileProvider.getUriForFile(this, this.getPackageName() + ".giantfileProvider", cameraFilePath);
            Log.i("---",uri.toString());
        }
        return uri;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Gallery access needs both read and write storage; if either is missing, openGallery requests
     * both.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true for a click that comes less than 1200 ms after the last accepted one. It leaves
     * lastClickTime untouched in that case, so rejected clicks do not extend the window. Example:
     * after a click accepted at 10000, a click at 11000 (gap 1000) is rejected. A click at 11300
     * (gap 1300) is accepted and becomes the new mark. A gap of 0 or below, such as after the
     * clock is set backwards, counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long gap = time - lastClickTime;
        if (0 < gap && gap < 1200) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * On Android 6.0+ without the camera permission, asks for it and shows the permission hint;
     * onRequestPermissionsResult calls back in here once it is granted. Otherwise picks a new
     * timestamped path under the external cache's giantcameratemp folder. It passes that path as
     * EXTRA_OUTPUT so the camera app writes the full image there, and grants read access to the
     * URI.
     */
    final void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            GAPermissionToast.getInstance().showToast(this, 2, this.getWindow().getDecorView());
        } else {
            this.mImageFilePath = this.getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "camera" + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getImageUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivityForResult(intent, REQUEST_CAMERA_SELECT);
        }
    }

    /**
     * Same permission flow as openCamera, but for storage. The path set here is not passed to the
     * picker; onActivityResult later writes the decoded, re-encoded pick to it.
     */
    final void openGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            GAPermissionToast.getInstance().showToast(this, 1, this.getWindow().getDecorView());
        } else {
            this.mImageFilePath = this.getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "gallery" + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            this.startActivityForResult(intent, REQUEST_GALLERY_SELECT);
        }
    }

    /**
     * Turns the form into its verification step by hiding the name, type, content and image
     * sections and showing the phone and SMS code section. The phone field is prefilled from the
     * encrypted giant_user_mobile preference when it decrypts to a non-empty value. Any failure
     * there leaves the field as it was.
     */
    private void openVerify() {
        gasdk_base_id_report_lin_name.setVisibility(View.GONE);
        gasdk_base_id_report_lin_type.setVisibility(View.GONE);
        gasdk_base_id_report_lin_content.setVisibility(View.GONE);
        gasdk_base_id_report_lin_content_type.setVisibility(View.GONE);
        gasdk_base_id_report_lin_img.setVisibility(View.GONE);
        gasdk_base_id_report_lin_img.setVisibility(View.GONE);
        gasdk_base_id_report_lin_verify.setVisibility(View.VISIBLE);
        try {
            if (!TextUtils.isEmpty(AESUtils.decrypt(ZTSharedPrefs.getString(this, "giant_user_mobile")))) {
                gasdk_base_id_report_et_mobile.setText(AESUtils.decrypt(ZTSharedPrefs.getString(this, "giant_user_mobile")));
            }
        } catch (Throwable th) {

        }
    }

    /**
     * Shows the toast through the activity that IZTLibBase holds, not through this one; report's
     * success path calls this right after finish().
     */
    final void showError(String err) {
        ZTToast.showShort(IZTLibBase.getInstance().getActivity(), err);
    }

    /**
     * Offers a two-button bottom menu in which the left button opens the camera and the right one
     * the gallery. Dismissing the menu does nothing.
     */
    final void showFileChooser() {
        new DialogBottomMenu(this, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void dismiss() {

            }

            @Override
            public void onClickLeft() {
                GAReportActivity.this.openCamera();
            }

            @Override
            public void onClickRight() {
                GAReportActivity.this.openGallery();
            }
        }).show();
    }

    /**
     * Wraps the base context with LanguageUtils before anything else uses it, so strings resolved
     * by this activity follow the language chosen there.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguageUtils.updateLanguage(context));
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    protected void dismissDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Resolves the view id by resource name through ResourceUtil, then casts to whatever type the
     * call site assigns. A view of another type fails with ClassCastException at that assignment.
     */
    public <T> T findCastViewById(String resName) {
        return (T) findViewById(ResourceUtil.getId(this, resName));
    }

    /**
     * Sets the gasdk_base_main_ui_bg2 drawable as the background of the
     * gasdk_base_id_main_lay_small_bg view when both exist. A missing view or a drawable id of 0
     * leaves the view unchanged, and any exception is swallowed.
     */
    public void initBottomSmallBg() {
        try {
            View vSmallBg = findViewById(ResourceUtil.getId(this, "gasdk_base_id_main_lay_small_bg"));
            if (vSmallBg != null) {
                int smallBg = ResourceUtil.getDrawableId(this, "gasdk_base_main_ui_bg2");
                if (smallBg != 0)
                    vSmallBg.setBackgroundResource(smallBg);
            }

        } catch (Throwable th) {

        }
    }

    /**
     * Reads the ReportBean passed as the ReportData extra and shapes the form from it; without
     * that extra nothing below runs and the field defaults stay. onCreate calls this inside a try.
     * An exception here, such as a non-numeric feedImgaeMax, therefore stops the rest of the setup
     * without closing the activity.
     */
    protected void initData() {
        ReportBean reportData = (ReportBean) this.getIntent().getParcelableExtra("ReportData");
        if (reportData != null) {
            zone_id = reportData.getZone_id();
            zone_name = reportData.getZone_name();
            role_id = reportData.getRole_id();
            role_name = reportData.getRole_name();
            feedaccount = reportData.getFeedaccount();
            feedtype = reportData.getFeedtype();
            feedcontent = reportData.getFeedcontent();
            feedImgaeMax = reportData.getFeedImgaeMax();
            // An absent notify_type falls back to "0", so the verification step is on unless the
            // caller opts out with "1".
            notify_type = TextUtils.isEmpty(reportData.getNotify_type()) ? "0" : reportData.getNotify_type();
            target_openid = reportData.getTarget_openid();
            target_role_id = reportData.getTarget_role_id();
            target_role_name = reportData.getTarget_role_name();
            feedback_type = reportData.getFeedback_type();
            try {
                // Old temp images are cleared only when no camera or gallery path is pending.
                // After a recreation the restored path points into this folder, and deleting it
                // would remove the file onActivityResult is about to read.
                if (this.mImageFilePath == null) {
                    FileUtils.deleteDir(this.getExternalCacheDir().getPath() + File.separator + "giantcameratemp");
                }
            } catch (Throwable th) {
            }
            try {
                // The screenshot arrives as Base64 text in the user info and is written to a
                // timestamped screen*.jpg in the same temp folder. Its parent folder is created
                // first because the cleanup above may have removed it.
                feedScreenshot = IZTLibBase.getUserInfo().get("feedScreenshot");
                if (!TextUtils.isEmpty(feedScreenshot)) {
                    String imageScreenFilePath = this.getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "screen" + System.currentTimeMillis() + ".jpg";
                    screenFile = new File(imageScreenFilePath);
                    File dir = screenFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    decoderBase64File(feedScreenshot, imageScreenFilePath);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Example: feedImgaeMax "2" caps the strip at two images, and "0" hides the image
            // section. The add tile drawn by onCreate's first initImageList call used the default
            // of 3; the new cap applies from the next rebuild.
            if (!TextUtils.isEmpty(feedImgaeMax)) {
                MAX_SELECT_PIC_NUM = Integer.valueOf(feedImgaeMax);
                if(MAX_SELECT_PIC_NUM==0){
                    gasdk_base_id_report_lin_img.setVisibility(View.GONE);
                } else {
                    gasdk_base_id_report_lin_img.setVisibility(View.VISIBLE);
                }
            } else {
                gasdk_base_id_report_lin_img.setVisibility(View.VISIBLE);
            }

            // In feedback mode the report wording is swapped for the feed_* strings; both content
            // tip views get the same text.
            if (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) {
                gasdk_base_id_report_tv_feed_title.setText(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_title")));
                gasdk_base_id_report_account_tip.setText(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_account")));
                gasdk_base_id_report_tv_name.setHint(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_account_empty")));
                gasdk_base_id_report_et_content.setHint(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_content_empty")));
                gasdk_base_id_report_btn_submit.setText(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_button")));
                gasdk_base_id_report_sp_type_tip.setText(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_type")));
                gasdk_base_id_report_et_content_tip.setText(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_content")));
                gasdk_base_id_report_sp_content_tip.setText(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_content")));
                gasdk_base_id_report_alert_tip.setText(getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_alert")));
            }

            if (!TextUtils.isEmpty(feedaccount) && "1".equals(feedaccount)) {
                gasdk_base_id_report_lin_name.setVisibility(View.GONE);
            } else {
                gasdk_base_id_report_lin_name.setVisibility(View.VISIBLE);
            }

            // Prefills the name field with the target role, which report later sends as
            // target_role_name.
            if (!TextUtils.isEmpty(target_role_name)) {
                gasdk_base_id_report_tv_name.setText(target_role_name);
            }


            // Example: feedtype "Cheating,Abuse" gives a two-entry type spinner. split keeps empty
            // middle entries, so "a,,b" yields three entries.
            if (!TextUtils.isEmpty(feedtype)) {
                gasdk_base_id_report_lin_type.setVisibility(View.VISIBLE);
                adapterType = new SpinnerBaseAdapter(this, feedtype.split(","));
                gasdk_base_id_report_sp_type.setAdapter(adapterType);
            }

            // With a content list the free-text field is hidden. That also turns off report's
            // minimum-length check, because the check applies only while the field is visible.
            if (!TextUtils.isEmpty(feedcontent)) {
                gasdk_base_id_report_lin_content_type.setVisibility(View.VISIBLE);
                gasdk_base_id_report_lin_content.setVisibility(View.GONE);
                adapterContent = new SpinnerBaseAdapter(this, feedcontent.split(","));
                gasdk_base_id_report_sp_content.setAdapter(adapterContent);
            } else {
                gasdk_base_id_report_lin_content_type.setVisibility(View.GONE);
                gasdk_base_id_report_lin_content.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the image strip from mList: one thumbnail with a delete button per file, then an
     * add tile while the count is below MAX_SELECT_PIC_NUM. Example with a cap of 3: two files
     * give two thumbnails plus the add tile, and three files give three thumbnails and no tile.
     * Rebuilding from scratch after every change keeps each delete button's index tag equal to its
     * file's position.
     */
    public void initImageList() {
        try {
            gasdk_base_id_report_gv_img.removeAllViews();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "gasdk_base_layout_report_imge_item"), null);
            ImageView gasdk_base_id_report_iv_item = (ImageView) view.findViewById(ResourceUtil.getId(this, "gasdk_base_id_report_iv_item"));
            ImageView gasdk_base_id_report_iv_item_del = (ImageView) view.findViewById(ResourceUtil.getId(this, "gasdk_base_id_report_iv_item_del"));
            gasdk_base_id_report_iv_item.setImageBitmap(ImageUtils.getBitmap(mList.get(i)));
            gasdk_base_id_report_iv_item_del.setVisibility(View.VISIBLE);
            gasdk_base_id_report_iv_item_del.setTag(i);
            gasdk_base_id_report_iv_item_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // intValue() makes this call List.remove(int), which removes by position;
                        // passing the Integer object would call remove(Object) instead. The strip
                        // is then rebuilt so the remaining tags are renumbered.
                        mList.remove(Integer.valueOf(view.getTag().toString()).intValue());
                        initImageList();
                    } catch (Throwable th) {
                    }
                }
            });
            gasdk_base_id_report_gv_img.addView(view);
        }

        if (mList.size() < MAX_SELECT_PIC_NUM) {
            View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "gasdk_base_layout_report_imge_item"), null);
            ImageView gasdk_base_id_report_iv_item = (ImageView) view.findViewById(ResourceUtil.getId(this, "gasdk_base_id_report_iv_item"));
            ImageView gasdk_base_id_report_iv_item_del = (ImageView) view.findViewById(ResourceUtil.getId(this, "gasdk_base_id_report_iv_item_del"));
            gasdk_base_id_report_iv_item_del.setVisibility(View.GONE);
            gasdk_base_id_report_iv_item.setImageResource(ResourceUtil.getDrawableId(this, "gasdk_base_image_default"));
            // Tapping the add tile opens the camera/gallery menu; the chosen image reaches the
            // strip through onActivityResult.
            gasdk_base_id_report_iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFileChooser();
                }
            });
            gasdk_base_id_report_gv_img.addView(view);

        }
    }

    /**
     * Handles only RESULT_OK, so a cancelled camera or picker leaves mList unchanged. Both
     * branches leave the image at mImageFilePath, append that file to mList and rebuild the strip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY_SELECT: {
                    if (intent != null) {
                        Uri originalUri = intent.getData(); // 获得图片的uri
                        File imageFile = new File(this.mImageFilePath);
                        File dir = imageFile.getParentFile();
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The picked image is decoded from its content URI with the bounds 1920
                        // and 1080. It is compressed by quality when its bitmap memory exceeds
                        // IMAGE_MAX, then saved as JPEG to the pending path. Only this local copy
                        // is uploaded.
                        Bitmap bitmap = BitmapUtil.decodeUri(this, originalUri, 1920, 1080);
                        try {
                            if (bitmap.getAllocationByteCount() > IMAGE_MAX) {
                                bitmap = ImageUtils.compressByQuality(bitmap, IMAGE_MAX);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        ImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG, true);
                        mList.add(imageFile);
                        initImageList();
                    }
                    break;   //打开相册
                }

                case REQUEST_CAMERA_SELECT: {
                    // The camera app already wrote the full image to the pending path through
                    // EXTRA_OUTPUT, so the returned intent is not read. A file larger than
                    // IMAGE_MAX is compressed in place.
                    File imageFile = new File(this.mImageFilePath);
                    if (imageFile.length() > IMAGE_MAX) {
                        ImageUtils.compressBitmap(imageFile.getAbsolutePath());
                    }
                    mList.add(imageFile);
                    initImageList();
                    break;   //拍摄照片
                }

            }
        }
    }

    /**
     * Order matters here. The no-title feature must be requested before setContentView, and views
     * must be bound before initData fills them. mList and the restored path must be set before
     * initImageList and initData read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setFinishOnTouchOutside(false);
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable th) {
        }
        this.setContentView(ResourceUtil.getLayoutId(this, "gasdk_base_layout_report"));
        if (IZTLibBase.getInstance() != null) {
            ActivityUtils.setRequestedOrientation(this, IZTLibBase.getInstance().isLandscape());
        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        this.gasdk_base_id_report_sp_content = this.findCastViewById("gasdk_base_id_report_sp_content");
        this.gasdk_base_id_report_sp_type = this.findCastViewById("gasdk_base_id_report_sp_type");
        this.gasdk_base_id_report_lin_name = this.findCastViewById("gasdk_base_id_report_lin_name");
        this.gasdk_base_id_report_lin_type = this.findCastViewById("gasdk_base_id_report_lin_type");
        this.gasdk_base_id_report_lin_content = this.findCastViewById("gasdk_base_id_report_lin_content");
        this.gasdk_base_id_report_lin_content_type = this.findCastViewById("gasdk_base_id_report_lin_content_type");
        this.gasdk_base_id_report_lin_img = this.findCastViewById("gasdk_base_id_report_lin_img");
        this.gasdk_base_id_report_lin_img = this.findCastViewById("gasdk_base_id_report_lin_img");
        this.gasdk_base_id_report_lin_verify = this.findCastViewById("gasdk_base_id_report_lin_verify");
        this.gasdk_base_id_report_gv_img = this.findCastViewById("gasdk_base_id_report_gv_img");
        this.gasdk_base_id_report_tv_name = this.findCastViewById("gasdk_base_id_report_tv_name");
        this.gasdk_base_id_report_et_sms = this.findCastViewById("gasdk_base_id_report_et_sms");
        this.gasdk_base_id_report_et_mobile = this.findCastViewById("gasdk_base_id_report_et_mobile");
        this.gasdk_base_id_report_et_content = this.findCastViewById("gasdk_base_id_report_et_content");
        this.gasdk_base_id_report_tv_feed_title = this.findCastViewById("gasdk_base_id_report_tv_feed_title");
        this.gasdk_base_id_report_tv_send_smscode = this.findCastViewById("gasdk_base_id_report_tv_send_smscode");
        // The send-code link, the submit button and the close icon are the three actions; the
        // close icon finishes without sending anything.
        this.gasdk_base_id_report_tv_send_smscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMS();
            }
        });
        this.gasdk_base_id_report_btn_submit = this.findCastViewById("gasdk_base_id_report_btn_submit");
        this.gasdk_base_id_report_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });
        this.gasdk_base_id_report_img_close = this.findCastViewById("gasdk_base_id_report_img_close");
        this.gasdk_base_id_report_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GAReportActivity.this.finish();
            }
        });
        this.gasdk_base_id_report_account_tip = this.findCastViewById("gasdk_base_id_report_account_tip");
        this.gasdk_base_id_report_sp_type_tip = this.findCastViewById("gasdk_base_id_report_sp_type_tip");
        this.gasdk_base_id_report_et_content_tip = this.findCastViewById("gasdk_base_id_report_et_content_tip");
        this.gasdk_base_id_report_sp_content_tip = this.findCastViewById("gasdk_base_id_report_sp_content_tip");
        this.gasdk_base_id_report_alert_tip = this.findCastViewById("gasdk_base_id_report_alert_tip");

        // A fresh list is created on every creation. Only the pending path is restored from saved
        // state, and that happens before initData so its temp-folder cleanup is skipped.
        mList = new ArrayList<>();
        if (savedInstanceState != null) {
            this.mImageFilePath = savedInstanceState.getString("mImageFilePath");
        }
        this.initImageList();
        try {
            this.initData();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        initBottomSmallBg();
    }

    /**
     * Keeps the pending output path across process death while the camera or gallery is in front,
     * so onActivityResult can still read the result file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mImageFilePath", this.mImageFilePath);
    }

    /**
     * An empty result array, which comes back when the request is interrupted, counts as denied.
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the feedScreenshot entry so the next report does not attach the same screenshot. Then
     * stops the SMS countdown and cancels the loading dialog so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            IZTLibBase.getUserInfo().set("feedScreenshot", "");
            if (mGupCountTimer != null) {
                mGupCountTimer.cancelTime();
                mGupCountTimer = null;
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Routes a granted request back to the opener that asked for it: the camera request's only
     * entry is CAMERA, while the storage request starts with READ_EXTERNAL_STORAGE. The permission
     * hint is closed either way, with true on a grant and false on a denial, which also shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (allGranted(grantResults)) {
                // The gallery request asks for two permissions, and both must be granted.
                if (permissions.length > 0 && TextUtils.equals(Manifest.permission.CAMERA, permissions[0])) {
                    this.openCamera();
                } else {
                    this.openGallery();
                }
                GAPermissionToast.getInstance().closeToast(true);
            } else {
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(this, this.getString(ResourceUtil.getStringId(this, "gasdk_base_string_toast_report_no_permission")), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Submits the form, running checks in order and stopping at the first failure. The checks are:
     * double click, the name when its row is visible, free-text content when its row is visible,
     * then the phone/SMS step when notify_type is "0". Only after all pass is the loading dialog
     * shown and the multipart POST sent.
     */
    public void report() {
        if (isFastDoubleClick()) {
            return;
        }

        // The name and content checks look only at visible rows. openVerify hides both rows, so on
        // the verification round these checks are skipped after passing on the first click.
        // Content example: "hello" (5 characters) is rejected, and "hello!" passes.
        if (gasdk_base_id_report_lin_name.getVisibility() == View.VISIBLE && TextUtils.isEmpty(gasdk_base_id_report_tv_name.getText())) {
            if (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) {
                ZTToast.showShort(this, this.getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_account_empty")));
            } else {
                ZTToast.showShort(this, this.getString(ResourceUtil.getStringId(this, "gasdk_base_string_report_account_empty")));
            }
        } else if (gasdk_base_id_report_lin_content.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(gasdk_base_id_report_et_content.getText()) || gasdk_base_id_report_et_content.getText().length() < 6)) {
            if (!TextUtils.isEmpty(feedback_type) && "3".equals(feedback_type)) {
                ZTToast.showShort(this, this.getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_content_empty")));
            } else {
                ZTToast.showShort(this, this.getString(ResourceUtil.getStringId(this, "gasdk_base_string_report_content_empty")));
            }
        } else {
            // With notify_type "0", the first valid submit only reveals the verification section
            // and returns. A second submit then needs both a phone number and an SMS code.
            if ("0".equals(notify_type)) {
                if (gasdk_base_id_report_lin_verify.getVisibility() != View.VISIBLE) {
                    openVerify();
                    return;
                }

                if (TextUtils.isEmpty(gasdk_base_id_report_et_mobile.getText().toString())) {
                    ZTToast.showShort(this, getString(ResourceUtil.getStringId(this, "gasdk_base_string_hint_input_phone_info")));
                    return;
                }
                if (TextUtils.isEmpty(gasdk_base_id_report_et_sms.getText().toString())) {
                    ZTToast.showShort(this, getString(ResourceUtil.getStringId(this, "gasdk_base_string_hint_input_sms")));
                    return;
                }
            }
            this.showDialog();
            // game_id, openid and account come from the SDK user info, and missing values are sent
            // as empty strings. feedback_type defaults to "2".
            ZTPostFormBuilder form = ZTHttpService.postForm()
                    .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/feedback")
                    .addParams("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"))
                    .addParams("channel_id", IZTLibBase.getInstance().getPlatform() + "")
                    .addParams("feedback_type", TextUtils.isEmpty(feedback_type) ? "2" : feedback_type)
                    .addParams("openid", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? "" : IZTLibBase.getUserInfo().get("accid"))
                    .addParams("account", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("account")) ? "" : IZTLibBase.getUserInfo().get("account"))
                    .addParams("zone_id", zone_id)
                    .addParams("zone_name", zone_name)
                    .addParams("role_name", role_name)
                    .addParams("role_id", role_id)
                    .addParams("target_openid", target_openid)
                    .addParams("target_role_id", target_role_id)
                    .addParams("from", "sdk");
            // Typed free text is sent when present; otherwise the selected entry of the content
            // spinner is sent.
            if (TextUtils.isEmpty(gasdk_base_id_report_et_content.getText())) {
                form.addParams("content", gasdk_base_id_report_sp_content.getSelectedItem().toString());
            } else {
                form.addParams("content", gasdk_base_id_report_et_content.getText().toString());
            }
            // sub_name is sent only when a type list was supplied; a failure reading the spinner
            // just leaves it out.
            if (!TextUtils.isEmpty(feedtype)) {
                try {
                    form.addParams("sub_name", gasdk_base_id_report_sp_type.getSelectedItem().toString());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            try {
                form.addParams("target_role_name", gasdk_base_id_report_tv_name.getText().toString());
            } catch (Throwable th) {
                th.printStackTrace();
            }

            // Only "1" sends the no-notify flag; every other value sends the phone, the SMS code
            // and notify_type "0".
            if ("1".equals(notify_type)) {
                form.addParams("notify_type", "1");
            } else {
                form.addParams("phone", gasdk_base_id_report_et_mobile.getText().toString());
                form.addParams("sms_code", gasdk_base_id_report_et_sms.getText().toString());
                form.addParams("notify_type", "0");
            }
            // The screenshot goes under screenshot[] and each attached image under upload[]. Files
            // deleted since they were picked are skipped.
            if (screenFile != null && screenFile.exists()) {
                form.addFile("screenshot[]", screenFile);
            }
            if (mList != null) {
                for (File file : mList) {//图片对应的key
                    if (file.exists())
                        form.addFile("upload[]", file);
                }
            }
            form.addHeader(ZTDeviceUtil.requestHeader())
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                        // Every callback path dismisses the loading dialog, so the form can be
                        // submitted again. The user cannot cancel that dialog while the request
                        // runs.
                        @Override
                        public void onNetFailure(Throwable e) {
                            super.onNetFailure(e);
                            dismissDialog();
                            Toast.makeText(GAReportActivity.this, ZTException.ConnectException, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onServerFailure(int errorCode, String errorMsg) {
                            super.onServerFailure(errorCode, errorMsg);
                            dismissDialog();
                            GAReportActivity.this.showError(ZTException.ServerFail("", errorCode));
                        }

                        @Override
                        public void onSuccess(ZTHttpBaseBean response) {
                            super.onSuccess(response);
                            String json = response.rawResponse;
                            int errorCode = response.errorCode;
                            try {
                                dismissDialog();
                                JSONObject jsonObject = new JSONObject(json);
                                // A body without code is read as -1, which counts as a failure. On
                                // code 0 the activity finishes and shows the server's error text,
                                // or a default message. Any other code shows the server error or
                                // the code number. A body that is not JSON lands in the catch and
                                // shows a generic server-failure message.
                                int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                                if (code == 0) {//请求成功
                                    GAReportActivity.this.finish();
                                    GAReportActivity.this.showError(jsonObject.has("error") ? jsonObject.getString("error") : "举报成功");
                                } else {//请求失败
                                    GAReportActivity.this.showError(ZTException.ServerFail(jsonObject.has("error") ? jsonObject.getString("error") : code + "", errorCode));
                                }
                            } catch (Throwable th) {
                                GAReportActivity.this.showError(ZTException.ServerFail("", errorCode));
                            }
                        }
                    });
        }
    }

    /**
     * seconds: 60 gives a 60000 ms countdown. seconds of 0 or less uses the timer's own default
     * length. The start and end labels must be set before start().
     */
    public void sendCaptchaSucc(long seconds, TextView textView, GupCountTimer.TimeOverNotify timeOverNotify) {
        mGupCountTimer = null;
        if (seconds > 0) {
            mGupCountTimer = new GupCountTimer(seconds * 1000, textView, timeOverNotify);
        } else {
            mGupCountTimer = new GupCountTimer(textView, timeOverNotify);
        }
        mGupCountTimer.setEndStrRid(this.getString(ResourceUtil.getStringId(this, "gasdk_base_string_feed_sms")));
        mGupCountTimer.setStartRid(this.getString(ResourceUtil.getStringId(this, "gasdk_base_string_sms_after_resend")));
        mGupCountTimer.start();
    }

    /**
     * Requests an SMS code for the typed phone, sending type "feedback" and the game_id; an empty
     * phone field only shows a hint. On code 0 the send label is greyed and a 60-second countdown
     * runs on it. When the countdown ends, the label shows the resend text in the
     * gasdk_base_color_privacy_policy colour.
     */
    public void sendSMS() {
        if (TextUtils.isEmpty(gasdk_base_id_report_et_mobile.getText().toString())) {
            ZTToast.showShort(this, getString(ResourceUtil.getStringId(this, "gasdk_base_string_hint_input_phone_info")));
        } else {
            final Map<String, String> params = new HashMap<>();
            params.put("phone", gasdk_base_id_report_et_mobile.getText().toString());
            params.put("type", "feedback");
            params.put("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"));
            ZTHttpService.post().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/sms-captchas")
                    .addParams(params)
                    .addHeader(ZTDeviceUtil.requestHeader())
                    .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                        @Override
                        public void onNetFailure(Throwable e) {
                            super.onNetFailure(e);
                            Toast.makeText(GAReportActivity.this, ZTException.ConnectException, Toast.LENGTH_SHORT).show();
                            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + e.getMessage());
                        }

                        @Override
                        public void onServerFailure(int errorCode, String errorMsg) {
                            super.onServerFailure(errorCode, errorMsg);
                            GAReportActivity.this.showError(ZTException.ServerFail("", errorCode));
                        }

                        @Override
                        public void onSuccess(ZTHttpBaseBean response) {
                            super.onSuccess(response);
                            String json = response.rawResponse;
                            int errorCode = response.errorCode;
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Same response rule as report: a missing code counts as -1 and is
                                // treated as a failure.
                                int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                                if (code == 0) {//请求成功
                                    gasdk_base_id_report_tv_send_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(GAReportActivity.this, "gasdk_base_color_antiaddiction_realname_text_hint")));
                                    sendCaptchaSucc(60, gasdk_base_id_report_tv_send_smscode, new GupCountTimer.TimeOverNotify() {
                                        @Override
                                        public void notify(long millisUntilFinished) {
                                            gasdk_base_id_report_tv_send_smscode.setText(ResourceUtil.getStringId(GAReportActivity.this, "gasdk_base_string_sms_resend"));
                                            gasdk_base_id_report_tv_send_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(GAReportActivity.this, "gasdk_base_color_privacy_policy")));
                                        }
                                    });
                                } else {//请求失败
                                    GAReportActivity.this.showError(ZTException.ServerFail(jsonObject.has("error") ? jsonObject.getString("error") : code + "", errorCode));
                                }
                            } catch (Throwable th) {
                                GAReportActivity.this.showError(ZTException.ServerFail("", errorCode));
                            }
                        }
                    });
        }
    }

    /**
     * Shows the loading dialog with the default loading title.
     */
    protected void showDialog() {
        this.showDialog(null, false);
    }

    /**
     * The dialog is created once and its title is set only then, so a message passed on a later
     * call is not shown. It is kept non-cancelable so the back key cannot hide it while a request
     * runs. It is shown only when it is not already visible and the activity is not finishing, and
     * a failure to show is swallowed.
     */
    protected void showDialog(String message, boolean canceledOnTouchOutside) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            if (TextUtils.isEmpty(message)) {
                this.loadingDialog.setTitle(ResourceUtil.getStringForResName(this, "gasdk_base_webview_data_loading"));
            } else {
                this.loadingDialog.setTitle("" + message);
            }
        }
        this.loadingDialog.setCanceledOnTouchOutside(true);
        this.loadingDialog.setCancelable(false);
        try {
            if (!this.loadingDialog.isShowing() && !this.isFinishing()) {
                this.loadingDialog.show();
            }
        } catch (Throwable th) {

        }

    }

    protected void showDialog(boolean canceledOnTouchOutside) {
        this.showDialog(null, canceledOnTouchOutside);
    }

    /**
     * Adapter form of the same image list, with rows for the files in the activity's mList
     * followed by one add tile, capped at MAX_SELECT_PIC_NUM. It reads the activity's fields
     * directly, so it reflects mList as it is at each call.
     */
    public static class GridViewAdapter extends BaseAdapter {
        final GAReportActivity activity;
        private Context mContext;
        private LayoutInflater inflater; // 视图容器

        public GridViewAdapter(GAReportActivity activity, final Context context) {
            super();
            this.activity = activity;
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Example with a cap of 3: one file gives 2 (the file plus the add tile). Three files
            // give 4, which is over the cap, so the count is 3 with no add tile. A null list
            // counts as one add tile.
            int count = activity.mList == null ? 1 : activity.mList.size() + 1;
            return (count > activity.MAX_SELECT_PIC_NUM) ? activity.mList.size() : count;
        }

        @Override
        public Object getItem(int position) {
            return activity.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder tag. A position inside mList shows the file's
         * bitmap and a delete button that removes that position and rebuilds the activity's strip.
         * The position past the end shows the default add image with the delete button hidden.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder(this);
                convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "gasdk_base_layout_report_imge_item"), parent, false);

                holder.gasdk_base_id_report_iv_item = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "gasdk_base_id_report_iv_item"));
                holder.gasdk_base_id_report_iv_item_del = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "gasdk_base_id_report_iv_item_del"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (position < activity.mList.size()) {
                holder.gasdk_base_id_report_iv_item.setImageBitmap(ImageUtils.getBitmap(activity.mList.get(position)));
                holder.gasdk_base_id_report_iv_item_del.setVisibility(View.VISIBLE);
                holder.gasdk_base_id_report_iv_item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.mList.remove(position);
                        activity.initImageList();
                    }
                });
            } else {
                holder.gasdk_base_id_report_iv_item_del.setVisibility(View.GONE);
                holder.gasdk_base_id_report_iv_item.setImageResource(ResourceUtil.getDrawableId(mContext, "gasdk_base_image_default"));
            }

            return convertView;
        }

        /**
         * Caches the two image views of a row so getView does not look them up again when the row
         * is reused.
         */
        static class ViewHolder {
            final GridViewAdapter adapter;
            ImageView gasdk_base_id_report_iv_item;
            ImageView gasdk_base_id_report_iv_item_del;

            ViewHolder(final GridViewAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }
}
