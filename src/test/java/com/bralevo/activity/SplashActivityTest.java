package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void showsSplashAndAsksForStorageFirst() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNotNull(splash.findViewById(R.id.iv_welcome));
        assertEquals("android.permission.READ_EXTERNAL_STORAGE",
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }
}
