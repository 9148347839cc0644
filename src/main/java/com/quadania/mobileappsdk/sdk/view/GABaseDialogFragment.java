package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Base of the SDK's full-screen dialogs (real-name, anti-addiction tips, privacy). It keeps the
 * host activity in mActivity from attach on, so onCreateView can look resources up through it.
 * The FragmentManager comes from Activity.getFragmentManager(), hence android.app.DialogFragment.
 */
public class GABaseDialogFragment extends DialogFragment {
    public static final String TAG = "GABaseDialogFragment";

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = getActivity();
        }
        int style = ResourceUtil.getStyleId(mActivity, "gasdk_base_style_fragment_dialog");
        setStyle(DialogFragment.STYLE_NO_TITLE, style);
        setCancelable(false);
    }

    /**
     * Adds the dialog once: a second call while it is added, or while another fragment holds the
     * tag, does nothing. The commit allows state loss, as the dialogs may come from a network reply.
     */
    public void onFramentShow(FragmentManager manager, String tag) {
        try {
            // Runs a pending add first, so the checks below see it. Off the main thread (a page's
            // script) this throws, and the dialog is added as before.
            try {
                manager.executePendingTransactions();
            } catch (Throwable t) {
            }
            FragmentTransaction ft = manager.beginTransaction();
            if (!isAdded() && manager.findFragmentByTag(tag) == null) {
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable t) {
            GiantSDKLog.getInstance().e(TAG, "onFramentShow:" + t.getMessage());
        }
    }

    /**
     * Sets drawable gasdk_base_main_ui_bg2 on the view gasdk_base_id_main_lay_small_bg when the
     * layout has that view and the drawable exists.
     */
    public void initBottomSmallBg(View view) {
        try {
            View vSmallBg = view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_main_lay_small_bg"));
            if (vSmallBg != null) {
                int smallBg = ResourceUtil.getDrawableId(mActivity, "gasdk_base_main_ui_bg2");
                if (smallBg != 0) {
                    vSmallBg.setBackgroundResource(smallBg);
                }
            }
        } catch (Throwable t) {
        }
    }
}
