/*
 * Full-screen Activity where the user types an activation code. Its views are found by resource
 * name, and it registers with the ZTActive singleton so close can finish it after a code is
 * accepted. The back key is swallowed, so this screen itself only ends when close runs.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;

public class ZTActiveView extends Activity implements OnClickListener {
	private EditText mEdit_active_code;
	private View mBtn_get_active_code, mBtn_submit, mImage_quadania_act_close, mImage_quadania_act_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout and every id below are looked up by name at runtime, so a missing resource
		// gives null views, not a build error.
		setContentView(ResourceUtil.getLayoutId(ZTActiveView.this, "gasdk_activeplugin_activity_active"));

		// Uses the orientation flag stored by initWithGameId.
		ActivityUtils.setRequestedOrientation(ZTActiveView.this,ZTActive.getInstance().isLandscape());

		GiantSDKLog.getInstance().d("GiantActive","ZTActiveView:onCreate");

		// 初始化控件
		mEdit_active_code = (EditText) findViewById(ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_et_active_code"));
		mBtn_get_active_code = findViewById(ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_btn_get_active_code"));
		mBtn_submit = findViewById(ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_btn_active_submit"));

		mImage_quadania_act_close = findViewById(ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_iv_quadania_act_close"));
		mImage_quadania_act_back = findViewById(ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_iv_quadania_act_back"));

		// Only the exact string "YES" hides the get-code button; INVISIBLE keeps its space in the
		// layout. Its click listener is set either way.
		String leftBtnHiddenFlag = getResources().getString(ResourceUtil.getStringId(ZTActiveView.this, "gasdk_activeplugin_leftbtnhidden"));

		if ( mBtn_get_active_code != null) {

			if (!TextUtils.isEmpty(leftBtnHiddenFlag) && "YES".equals(leftBtnHiddenFlag)) {
				mBtn_get_active_code.setVisibility(View.INVISIBLE);
			}else {
				mBtn_get_active_code.setVisibility(View.VISIBLE);
			}

			mBtn_get_active_code.setOnClickListener(ZTActiveView.this);
		}
		if (mBtn_submit != null) {
			mBtn_submit.setOnClickListener(ZTActiveView.this);
		}
		if (mImage_quadania_act_close != null) {
			mImage_quadania_act_close.setOnClickListener(ZTActiveView.this);
		}
		if (mImage_quadania_act_back != null) {
			mImage_quadania_act_back.setOnClickListener(ZTActiveView.this);
		}
		
		// Registering here is what lets ZTActive.close finish this screen after a code is
		// accepted.
		ZTActive.getInstance().addActivity(this);
	}


	@Override
	public void onClick(View v) {
		// The ids are not compile-time constants, so each branch compares against a fresh lookup
		// by name.
		int vId = v.getId();

		if (vId ==  ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_btn_get_active_code")) {
			ZTActive.getInstance().queryActiveURL();
		}else if (vId == ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_btn_active_submit")) {
			String code = mEdit_active_code.getText().toString().trim();
			// Empty input shows a localized prompt and sends nothing.
			if (!TextUtils.isEmpty(code)) {
				ZTActive.getInstance().doActive(code);
			}else{
				ZTToast.showShort(this,getResources().getString(ResourceUtil.getStringId(ZTActiveView.this, "gasdk_activeplugin_toast_please_input_activecode")));
			}
		}else if (vId == ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_iv_quadania_act_close")) {
			// The close and back icons both only send the close message; this screen is not
			// finished here.
			ZTActive.getInstance().shouldClosed();
		}else if (vId == ResourceUtil.getId(ZTActiveView.this, "gasdk_activeplugin_iv_quadania_act_back")) {
			ZTActive.getInstance().shouldClosed();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		/**
		 * 改变语言
		 */
		super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Returning true consumes the back key, so the system back does not dismiss the
			// screen; other keys keep their default handling.
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
