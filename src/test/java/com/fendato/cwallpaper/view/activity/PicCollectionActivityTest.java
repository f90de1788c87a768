/*
 * Two Robolectric tests of the picture pager MaxPicActivity. The first seeds Pic rows in
 * BmobStore, lists one category in PicCollectionActivity, taps a row, and builds the pager from
 * the intent that tap started, checking its page and counter. The second fills
 * MaxPicActivityPresenter's static picList directly and sets the wallpaper from two pages in turn.
 * Native graphics mode lets the solid-colour PNGs decode, so wallpaper pixels can be compared.
 */
package com.fendato.cwallpaper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.GlideReset;
import com.fendato.cwallpaper.TestPictures;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.presenter.activityPresenter.MaxPicActivityPresenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** O4: a category's pictures are listed and a tap opens the pager there; O6: the pager sets the wallpaper twice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCollectionActivityTest {

    @After
    public void dropGlide() throws Exception {
        // Runs after every test here, clearing the Glide state left by image loading.
        GlideReset.drop();
    }

    @Test
    public void categoryListsItsPicturesAndOpensThePager() throws Exception {
        BmobStore store = BmobStore.get();
        store.insert("Pic", new JSONObject().put("classId", 5).put("picId", 2).put("url", "file:///nowhere/a"));
        store.insert("Pic", new JSONObject().put("classId", 5).put("picId", 1).put("url", "file:///nowhere/b"));
        // Class 6 must be left out of the list, which leaves two items.
        store.insert("Pic", new JSONObject().put("classId", 6).put("picId", 3).put("url", "file:///nowhere/c"));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), PicCollectionActivity.class)
                .putExtra("classId", 5).putExtra("className", "风景");
        PicCollectionActivity list = Robolectric.buildActivity(PicCollectionActivity.class, start).setup().get();
        assertTrue(LeafScreens.waitFor(() -> list.getPresenter().getAdapter().getCount() == 2));
        // Position 1 holds picId 1, the second row inserted.
        assertEquals(1, (int) ((Pic) list.getPresenter().getAdapter().getItem(1)).getPicId());

        RecyclerView recycler = list.getListView().getRecyclerView();
        // Measuring and laying out gives the RecyclerView its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap's started intent is only captured here, then built into the pager by hand below.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MaxPicActivity.class.getName(), opened.getComponent().getClassName());

        MaxPicActivity pager = Robolectric.buildActivity(MaxPicActivity.class, opened).setup().get();
        // The pager opens at the tapped position 1, and its counter shows that position one-based
        // as "2" of "/2".
        assertEquals(1, pager.getPicViewPager().getCurrentItem());
        assertEquals("2", ((TextView) pager.findViewById(R.id.tv_cur_page)).getText().toString());
        assertEquals("/2", ((TextView) pager.findViewById(R.id.tv_all_page)).getText().toString());
    }

    @Test
    public void pagerSetsTheWallpaperTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Pic> pics = new ArrayList<>();
        for (int color : new int[]{Color.BLUE, Color.RED}) {
            // The colour's int value names the file, so the two pictures get distinct paths.
            File png = TestPictures.solid(new File(app.getCacheDir(), color + ".png"), color);
            Pic pic = new Pic();
            pic.setUrl("file://" + png.getAbsolutePath());
            // Each picture also gets a stored Pic row, which gives it a real objectId.
            pic.setObjectId(BmobStore.get().insert("Pic", new JSONObject().put("url", pic.getUrl())).optString("objectId"));
            pics.add(pic);
        }
        // The pager reads this static list, so the list must be set before the activity is built.
        MaxPicActivityPresenter.picList = pics;
        MaxPicActivity pager = Robolectric.buildActivity(MaxPicActivity.class,
                new Intent(app, MaxPicActivity.class).putExtra("position", 0)).setup().get();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);

        for (int color : new int[]{Color.BLUE, Color.RED}) {
            // Each round taps set, confirms the dialog, and then waits for the progress dialog
            // that follows to close before checking the pixel.
            pager.findViewById(R.id.iv_max_set).performClick();
            LeafScreens.idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(LeafScreens.waitFor(() -> !progress.isShowing()));
            // The wallpaper takes the current page's colour: blue on page 0, then red after the
            // move to page 1.
            assertEquals(color, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(4, 4));
            // Moves to the red picture for the second round.
            pager.getPicViewPager().setCurrentItem(1);
        }
    }
}
