/*
 * Shows a full-screen dialog that the user cannot cancel, explaining the permissions the app is
 * about to request. The constructor stores the permission names. onCreate sets the layout, reads
 * the app label and calls initPromptView. initPromptView loads three parallel string arrays and
 * the views, then lets updateView build the title and body from the names that match. Every close
 * goes through dismiss, which reports the unfiltered permission string through
 * GAPermissionManager.sendMsg. So confirming, finding no match and failing to initialise all
 * report back the same way.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.antiaddiction.GaBaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 权限说明的对话框
 */
@Keep
public class GAPermissionDialog extends GaBaseDialog {
    public static final String TAG = "GAPermissionDialog";
    private Context context;

    private TextView gasdk_base_id_permission_tv_title, // 提示标题
            gasdk_base_id_permission_tv_content ; // 提示内容外框

    /**
     * Comma-separated list exactly as GAPermissionManager received it; dismiss reports this, not
     * the filtered names shown in the dialog.
     */
    private String originalPermissions;//未处理过的原始权限
    private List<String> permissionsList = new ArrayList<>();//已经处理过的
    private String appName = "";
    private String tipsOne = "想访问您的";
    private String tipsTwo = "权限";
    private String[] titles;
    private String[] contents;
    private String[] keys;

    public GAPermissionDialog(Context context, String[] permissions, String originalPermissions) {
        super(context);
        this.context = context;
        this.originalPermissions = originalPermissions;
        Collections.addAll(permissionsList, permissions);
        // 一些配置
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        setCancelable(false); // 不允许返回关闭
        setCanceledOnTouchOutside(false); // 不允许点击对话框外部关闭
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    /**
     * Returns the label of the app's own package. It returns "" when the lookup throws
     * NameNotFoundException and null when getPackageInfo returns null; a null label is rendered as
     * the text null inside the title's quotes.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 初始化提示框
     */
    private void initPromptView() {
        tipsOne = context.getString(ResourceUtil.getStringId(context, "gasdk_base_string_permission_tips_one"));
        tipsTwo = context.getString(ResourceUtil.getStringId(context, "gasdk_base_string_permission_tips_two"));

        // The keys, titles and contents arrays are used as parallel arrays: index j of keys
        // selects titles[j] and contents[j]. The titles and contents arrays must be at least as
        // long as keys, or updateView throws and onCreate closes the dialog.
        titles = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("gasdk_base_string_permission_title", "array", getContext().getPackageName()));
        contents = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("gasdk_base_string_permission_value", "array", getContext().getPackageName()));
        keys = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("gasdk_base_string_permission_name", "array", getContext().getPackageName()));

        gasdk_base_id_permission_tv_title = findViewById(ResourceUtil.getId(context, "gasdk_base_id_permission_tv_title")); // 提示标题
        gasdk_base_id_permission_tv_content = findViewById(ResourceUtil.getId(context, "gasdk_base_id_permission_tv_content")); // 提示内容外框
        gasdk_base_id_permission_tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button gasdk_base_id_permission_btn_confirm = findViewById(ResourceUtil.getId(context, "gasdk_base_id_permission_btn_confirm")); // 确定按钮
        gasdk_base_id_permission_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here also sends the report from dismiss.
                dismiss();
                ZTBuriedPoint.sdkBuriedPointWithGameId("11034", "");
            }
        });
        updateView();
    }

    /**
     * Scans every key for each requested name and appends the matching title and content, adding
     * separators only after the first hit. Example: names [X, Y] matching keys 2 and 0 give
     * tipsOne + titles[2] + "、" + titles[0] + tipsTwo, with contents[2] and contents[0] on
     * separate lines. A name listed twice is shown twice.
     */
    private void updateView() {
        boolean noneMatched = true;
        StringBuilder titleText = new StringBuilder();
        StringBuilder contentText = new StringBuilder();
        if (permissionsList != null && permissionsList.size() > 0) {
            for (int i = 0; i < permissionsList.size(); i++) {
                String key = permissionsList.get(i);
                for (int j = 0; j < keys.length; j++) {
                    if (key.equals(keys[j])) {
                        if (titleText.length() != 0) {
                            titleText.append("、");
                            contentText.append("\n");
                        }
                        titleText.append(titles[j]);
                        contentText.append(contents[j]);
                        noneMatched = false;
                    }
                }
            }
        }
        gasdk_base_id_permission_tv_title.setText("\"" + appName + "\"" + tipsOne + titleText + tipsTwo);
        gasdk_base_id_permission_tv_content.setText(contentText);
        // Nothing recognised would leave an empty dialog, so it is closed at once, which still
        // reports the original permissions.
        if (noneMatched) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        GAPermissionManager.sendMsg(originalPermissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(ResourceUtil.getLayoutId(context, "gasdk_base_layout_dialog_permission"));

        // A failed label lookup keeps appName as "" and the dialog still opens.
        try {
            appName = getAppName(getContext());
        } catch (Throwable t) {

        }
        try {
            initPromptView();
        } catch (Throwable t) {//如果发生异常就关闭dialog
            dismiss();
        }
        ZTBuriedPoint.sdkBuriedPointWithGameId("10009", "");
        initBottomSmallBg();
    }


    @Override
    protected void onStart() {
        super.onStart();
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars on each start; IMMERSIVE keeps them hidden until
        // the user swipes from an edge.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
