package com.quadania.fir.uc;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void resourceIsFoundAtItsRValue() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
        assertEquals("Fir", context.getString(R.string.app_name));
    }
}
