package com.quadania.mobileappsdk.common;

import android.app.Fragment;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import standin.EngineCalls;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ScratchCommonTest {
    @Test
    public void scratch() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity a = Start.launch();
        System.out.println("SCRATCH activity bound: " + (IZTLibBase.getInstance().getActivity() == a));
        Start.call("Platform.initQuadaNia 5015 demo-app-key");
        Start.settle(500);
        Fragment f = a.getFragmentManager().findFragmentByTag("privateDialog");
        System.out.println("SCRATCH fragment: " + f);
        System.out.println("SCRATCH engine: " + EngineCalls.calls());
        System.out.println("SCRATCH props: " + ZTUserInfo.getProps());
    }
}
