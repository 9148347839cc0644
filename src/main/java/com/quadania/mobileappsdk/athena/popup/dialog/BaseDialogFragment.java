package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";
    private View rootView;

    public View getRootView(ViewGroup container, int resId){
        rootView = LayoutInflater.from(getActivity()).inflate(resId, container, false);
        return rootView;
    }

    /** 窗口动画类型，取值 1~4，分别对应不同的动画 style
     * @see PopupUtils
     * animaType*/
    public int animaType;
    Window mDialogWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View obtainView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        try {
            mDialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams attrsParams = mDialogWindow.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrsParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            mDialogWindow.setAttributes(attrsParams);
            PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            if (getShowsDialog()) {
                PopupUtils.systemVisbleChange(mDialogWindow.getDecorView());
            }
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            if (animaType == 2) {
                lp.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogDownUpAnimation", "style");
            } else if (animaType == 1) {
                lp.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimation", "style");
            } else if (animaType == 3) {
                lp.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimationRight", "style");
            } else if (animaType == 4) {
                lp.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimationTop", "style");
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                //隐藏虚拟按键、底部菜单栏
                PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        try {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setWindowAnimations(0);
                Log.d(TAG, "onStop: setWindowAnimations");
            }
        }
    }


    public void athenaShow(FragmentManager manager, String tag){
        FragmentTransaction ft = manager.beginTransaction();
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Window win = null;
        if (getActivity() != null) {
            win = getActivity().getWindow();
        }
        if (win != null) {
            PopupUtils.hide(win);
        }
    }
}
