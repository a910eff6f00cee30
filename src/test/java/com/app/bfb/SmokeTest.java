package com.app.bfb;

import static org.junit.Assert.assertNotNull;

import com.app.bfb.start_up.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
