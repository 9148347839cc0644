package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CommonRoutes;
import standin.EngineCalls;
import standin.Start;

/**
 * Account deletion from the game: Lua AppActivity.deleteCount -> callFunction("deleteAccount") ->
 * ZTService -> ZTBaseUtils.deleteAccount (channel service stand-in) -> message 7 -> the engine's loginout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {

    @Test
    public void deletingTheAccountLogsTheGameOut() {
        Start.launch();
        Start.call("Platform.initQuadaNia 5185 demo-app-key");
        Start.tap("@gasdk_base_id_privacy_check_box");
        Start.tap("同意");
        Start.settle(1000);
        Start.call("AppActivity.deleteCount"); // before login the request names no account
        Start.settle(500);
        assertFalse(CommonRoutes.deleted().contains("null"));
        Start.call("Platform.loginQuadaNia false");
        Start.settle(1500);
        String entity = IZTLibBase.getUserInfo().get("entity");
        assertNotNull(IZTLibBase.getUserInfo().get("accid"));
        EngineCalls.clear();

        Start.call("AppActivity.deleteCount");
        Start.settle(1000);

        assertTrue(CommonRoutes.deleted().contains(entity));
        assertNull(IZTLibBase.getUserInfo().get("accid"));
        assertNotNull(EngineCalls.find("loginout"));

        EngineCalls.clear();
        Start.call("AppActivity.deleteCount");
        Start.settle(1000);
        assertNull("a repeated deletion is refused", EngineCalls.find("loginout"));
    }
}
