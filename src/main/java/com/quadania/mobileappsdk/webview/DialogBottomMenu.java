/*
 * Bottom-anchored dialog with two image buttons, camera and photo, found by resource name. A click
 * calls onClickLeft or onClickRight on the callback, sets isCheckBtn and then dismisses. dismiss
 * calls the callback's own dismiss only while isCheckBtn is false, that is, when the dialog closes
 * without a button press. show clears the flag each time the dialog is displayed. Clicks are
 * debounced through a static timestamp shared by every instance.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;

public class DialogBottomMenu extends Dialog implements View.OnClickListener {

	private Context context;
	private BottomDialogCallBack tipsDialogCallBack;
	private ImageView gasdk_base_id_image_camera; // 相机
	private ImageView gasdk_base_id_image_photo; // 相册
	/**
	 * True once a button has handled the click, so dismiss does not also report a cancel.
	 */
	private boolean isCheckBtn = false;

	public DialogBottomMenu(Context context, BottomDialogCallBack tipsDialogCallBack) {
		super(context, ResourceUtil.getStyleId(context,"gasdk_base_main_dialog"));
		this.context = context;
		this.tipsDialogCallBack = tipsDialogCallBack;
		final Window window = this.getWindow();
		// Pinned to the bottom centre with zero offsets; onCreate widens the content to the screen
		// width.
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.x = 0;
		wlp.y = 0;
		window.setAttributes(wlp);
		setCancelable(true);
		// 设置是否在窗口外触摸有效
		setCanceledOnTouchOutside(true);
	}
	
	private int getResourceId(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	private static long lastClickTime;
	/**
	 * Rejects a click 1 to 799 ms after the last accepted one without moving the timestamp, so the
	 * window counts from the accepted click. For example, with a click accepted at 1000, a click
	 * at 1500 is ignored and one at 1900 is accepted. A gap of 0 ms is accepted.
	 */
	public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            ZTLog.d("主人，慢点儿敲......");
             return true;
        }
        lastClickTime = time;
        return false;
    }
	
	@Override
	public void dismiss() {
		if (!isCheckBtn && tipsDialogCallBack != null) {
			tipsDialogCallBack.dismiss();
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// A rejected click returns before the flag is set, so the dialog stays open.
		if(isFastDoubleClick()){
			return;
		}
		int id = v.getId();
		if (id == ResourceUtil.getId(context,"gasdk_base_id_image_camera")) {
			// camera
			if (tipsDialogCallBack != null) {
				tipsDialogCallBack.onClickLeft();
			}
		} else if (id == ResourceUtil.getId(context,"gasdk_base_id_image_photo")) {
			// photo
			if (tipsDialogCallBack != null) {
				tipsDialogCallBack.onClickRight();
			}
		}
		// Set before dismiss so the callback's dismiss is skipped. An id matching neither button
		// still closes the dialog this way.
		isCheckBtn = true;
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"gasdk_base_layout_dialog_bottommenu"), null);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		// A minimum width equal to the display width makes the bottom panel span the screen.
		view.setMinimumWidth(outSize.x);
		setContentView(view);
		gasdk_base_id_image_camera = (ImageView)findViewById(ResourceUtil.getId(context,"gasdk_base_id_image_camera"));
		gasdk_base_id_image_photo = (ImageView)findViewById(ResourceUtil.getId(context,"gasdk_base_id_image_photo"));
		gasdk_base_id_image_photo.setOnClickListener(this);
		gasdk_base_id_image_camera.setOnClickListener(this);
	}
	
	public interface BottomDialogCallBack {
		void onClickLeft();

		void onClickRight();

		void dismiss();
	}

	@Override
	public void show() {
		isCheckBtn = false;
		super.show();
	}
}
