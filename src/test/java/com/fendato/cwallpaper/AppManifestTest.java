package com.fendato.cwallpaper;

import static org.junit.Assert.assertSame;

import com.fendato.cwallpaper.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {

    @Test
    public void manifestStartsTheApplicationClass() {
        assertSame(RuntimeEnvironment.getApplication(), APP.getContext());
    }
}
