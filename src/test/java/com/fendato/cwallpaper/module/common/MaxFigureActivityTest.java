package com.fendato.cwallpaper.module.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.TestPictures;
import com.fendato.cwallpaper.module.LeafScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The full-size avatar, as the profile opens it (Turing_id = the avatar's URL). */
@RunWith(RobolectricTestRunner.class)
public class MaxFigureActivityTest {

    @Test
    public void theAvatarIsShownFullSize() throws Exception {
        File avatar = TestPictures.solid(new File(RuntimeEnvironment.getApplication().getFilesDir(), "figure.png"), Color.TRANSPARENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaxFigureActivity.class)
                .putExtra("Turing_id", "file://" + avatar.getAbsolutePath());
        MaxFigureActivity activity = Robolectric.buildActivity(MaxFigureActivity.class, intent).setup().get();
        ImageView figure = activity.findViewById(R.id.figure);
        // The image loads asynchronously, so the drawable is polled with waitFor instead of being
        // checked right after setup; the assert fails if waitFor gives up.
        assertTrue(LeafScreens.waitFor(() -> figure.getDrawable() != null));
    }
}
