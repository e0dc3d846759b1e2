package com.bralevo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void getInstanceIsTheServiceWhileItRuns() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        assertSame(service.get(), MainService.getInstance());
        service.destroy();
        assertNull(MainService.getInstance());
    }
}
