package com.fendato.cwallpaper.module.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The full-size avatar, as the profile opens it (Turing_id = the avatar's URL). */
@RunWith(RobolectricTestRunner.class)
public class MaxFigureActivityTest {

    @Test
    public void theAvatarIsShownFullSize() throws Exception {
        File avatar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "figure.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaxFigureActivity.class)
                .putExtra("Turing_id", "file://" + avatar.getAbsolutePath());
        MaxFigureActivity activity = Robolectric.buildActivity(MaxFigureActivity.class, intent).setup().get();
        ImageView figure = activity.findViewById(R.id.figure);
        assertTrue(LeafScreens.waitFor(() -> figure.getDrawable() != null));
    }
}
