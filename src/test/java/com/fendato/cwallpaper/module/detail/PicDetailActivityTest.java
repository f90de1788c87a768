package com.fendato.cwallpaper.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.FileProviderReset;
import com.fendato.cwallpaper.GlideReset;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.TestPictures;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.LeafScreens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The picture detail as the lists open it (Intent with "Turing_data"). */
@RunWith(RobolectricTestRunner.class)
public class PicDetailActivityTest {

    @After
    public void dropCaches() throws Exception {
        GlideReset.drop();
        FileProviderReset.drop();
    }

    /**
     * Dialogs appear after background work, so this polls until the latest dialog is a
     * MaterialDialog and then returns it; on a timeout the assert fails instead of returning some
     * other dialog.
     */
    private static MaterialDialog waitForDialog() throws InterruptedException {
        assertTrue(LeafScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The local download record of the picture (kept under its objectId as url), or null. */
    private static DBDownload recorded(PicDetailActivity activity, TuringPic pic) {
        // Scans the whole download list; the first record whose url equals the objectId is
        // returned.
        for (DBDownload d : DBManager.getInstance(activity).getDownloadList()) {
            if (pic.getObjectId().equals(d.getUrl())) return d;
        }
        return null;
    }

    /** The alpha of the icon's middle as drawn: a tint that hides the icon leaves it 0. */
    private static int shownAlpha(PicDetailActivity activity, int icon) {
        // Draws the icon's current drawable into a 24 by 24 ARGB bitmap and samples the centre
        // pixel at (12, 12). The like and collect checks expect 255, a fully opaque centre, and
        // real pixel output depends on the NATIVE graphics mode that their test declares.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Drawable drawable = ((ImageView) activity.findViewById(icon)).getDrawable();
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(12, 12));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void likeAndCollectAreSavedOnTheBackendAndLocally() throws Exception {
        String me = LeafScreens.login("13900000011");
        TuringPic pic = DetailScreens.pic("file:///nowhere/p1");
        PicDetailActivity activity = DetailScreens.open(PicDetailActivity.class, pic);
        DBManager db = DBManager.getInstance(activity);

        activity.findViewById(R.id.iv_like).performClick();
        assertTrue(LeafScreens.waitFor(() -> db.hasPicLiked(pic.getObjectId())));
        // Exactly one TuringPicLikes row is expected, found through a _User pointer built from the
        // login's id.
        assertEquals(1, BmobStore.get().findWhere("TuringPicLikes", "user", BmobStore.pointer("_User", me)).size());
        assertEquals(255, shownAlpha(activity, R.id.iv_like));

        // Idling between the two clicks lets the like's remaining main-looper work finish before
        // collecting starts.
        LeafScreens.idle();
        activity.findViewById(R.id.iv_collect).performClick();
        assertTrue(LeafScreens.waitFor(() -> db.hasPicCollected(pic.getObjectId())));
        assertEquals(1, BmobStore.get().find("TuringPic", pic.getObjectId()).getInt("collectCount"));
        assertEquals(255, shownAlpha(activity, R.id.iv_collect));
    }

    /** Logged out, a like only asks for a login: nothing is written. */
    @Test
    public void aLikeWithoutLoginOpensTheLoginAndWritesNothing() throws Exception {
        TuringPic pic = DetailScreens.pic("file:///nowhere/p2");
        PicDetailActivity activity = DetailScreens.open(PicDetailActivity.class, pic);

        activity.findViewById(R.id.iv_like).performClick();
        LeafScreens.idle();
        // Logged out, the click only starts an activity whose class name ends in LoginActivity;
        // the empty like table and a likesCount still at 0 show that nothing was written.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
        assertTrue(BmobStore.get().findAll("TuringPicLikes").isEmpty());
        assertEquals(0, BmobStore.get().find("TuringPic", pic.getObjectId()).getInt("likesCount"));
    }

    @Test
    public void thePictureIsAddedToAnAlbumOfMine() throws Exception {
        String me = LeafScreens.login("13900000014");
        // DEFAULT_LIMIT older albums plus one newer album make DEFAULT_LIMIT + 1 albums, one more
        // than a single default-size query returns, so the dialog listing all of them shows that
        // the albums are read past the first page.
        for (int i = 0; i < BmobQuery.DEFAULT_LIMIT; i++) { // older albums, more than one default page
            BmobStore.get().insert("PicAlbum", new JSONObject().put("albumName", "旧" + i)
                    .put("publishUser", BmobStore.pointer("_User", me)).put("createdAt", "2020-01-01 00:00:00"));
        }
        JSONObject album = BmobStore.get().insert("PicAlbum", new JSONObject().put("albumName", "收藏夹")
                .put("publishUser", BmobStore.pointer("_User", me)).put("picCount", 0));
        TuringPic pic = DetailScreens.pic("file:///nowhere/p3");
        PicDetailActivity activity = DetailScreens.open(PicDetailActivity.class, pic);

        activity.findViewById(R.id.cv_add_album).performClick();
        RecyclerView albums = waitForDialog().getRecyclerView();
        assertEquals(BmobQuery.DEFAULT_LIMIT + 1, albums.getAdapter().getItemCount());
        albums.measure(0, 0);
        albums.layout(0, 0, 500, 500);
        // Position 0 must be the newest album, since the older ones carry an earlier createdAt;
        // the checks below confirm that the new row links this album and this picture.
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(LeafScreens.waitFor(() -> BmobStore.get().findAll("AlbumPics").size() == 1));
        JSONObject added = BmobStore.get().findAll("AlbumPics").get(0);
        assertEquals(album.getString("objectId"), BmobStore.idOf(added.get("picAlbum")));
        assertEquals(pic.getObjectId(), BmobStore.idOf(added.get("turingPic")));
    }

    /** Past the copyright warning, the file lands under the download path and is recorded. */
    @Test
    public void aDownloadIsSavedAndRecorded() throws Exception {
        String me = LeafScreens.login("13900000012");
        File full = TestPictures.solid(new File(Files.createTempDirectory("pics").toFile(), "p4"), Color.TRANSPARENT);
        TuringPic pic = DetailScreens.pic("file://" + full.getAbsolutePath());
        pic.setBaseUrl(pic.getUrl()); // shown, then downloaded, at a width: <url>?w=...
        PicDetailActivity activity = DetailScreens.open(PicDetailActivity.class, pic);
        ImageView shown = activity.findViewById(R.id.iv_top_details);
        assertTrue(LeafScreens.waitFor(() -> shown.getDrawable() != null));

        activity.findViewById(R.id.iv_download).performClick();
        waitForDialog().getActionButton(DialogAction.POSITIVE).performClick();

        // The saved file is named <objectId>.jpg under Constant.DOWNLOAD_PATH. The local record
        // keeps that absolute path as savePath, while its url holds the objectId.
        File saved = new File(Constant.DOWNLOAD_PATH, pic.getObjectId() + ".jpg");
        assertTrue(LeafScreens.waitFor(() -> recorded(activity, pic) != null));
        assertEquals(full.length(), saved.length());
        assertEquals(saved.getAbsolutePath(), recorded(activity, pic).getSavePath());
        // The backend download row is written on its own, and its user pointer must name the
        // logged-in user; this is the same table that the monthly-cap test fills.
        assertTrue(LeafScreens.waitFor(() -> BmobStore.get().findAll("TuringPicDownload").size() == 1));
        assertEquals(me, BmobStore.idOf(BmobStore.get().findAll("TuringPicDownload").get(0).get("user")));

        // "set wallpaper" on the success bar offers the file to the system's wallpaper apps
        FileProviderReset.toDownloadFolder();
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.cookie_bar_download_set_wall_button))
                .performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_ATTACH_DATA intent wrapped in
        // EXTRA_INTENT carries the content URI of the saved file under files/Download.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content://com.fendato.cwallpaper.fileprovider/files/Download/" + saved.getName(),
                attach.getData().toString());
    }

    /** A download that failed is fetched by the bar's retry once the file is there. */
    @Test
    public void aFailedDownloadIsRetried() throws Exception {
        LeafScreens.login("13900000015");
        File dir = Files.createTempDirectory("pics").toFile();
        TuringPic pic = DetailScreens.pic("file://" + new File(dir, "p6").getAbsolutePath());
        PicDetailActivity activity = DetailScreens.open(PicDetailActivity.class, pic);

        activity.findViewById(R.id.iv_download).performClick();
        waitForDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The sized file ("-medium") is not there yet: the download fails.
        String retry = activity.getString(R.string.cookie_bar_download_retry_button);
        // Polled because the failure and its retry bar show up only after the background fetch
        // ends.
        assertTrue(LeafScreens.waitFor(() -> withText(activity.getWindow().getDecorView(), retry) != null));
        // Writing three bytes makes the retried download checkable by length: the saved .jpg must
        // be exactly 3 bytes.
        Files.write(new File(dir, "p6-medium").toPath(), new byte[]{1, 2, 3});
        withText(activity.getWindow().getDecorView(), retry).performClick();
        waitForDialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(LeafScreens.waitFor(() -> recorded(activity, pic) != null));
        assertEquals(3, new File(Constant.DOWNLOAD_PATH, pic.getObjectId() + ".jpg").length());
    }

    /**
     * Depth-first search for the first TextView whose getText().toString() equals the given
     * string; it returns null if none matches, and a null result is what the retry wait polls on.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** With 100 downloads this month, the 101st is refused and nothing is fetched or recorded. */
    @Test
    public void theHundredAndFirstDownloadOfTheMonthIsRefused() throws Exception {
        String me = LeafScreens.login("13900000013");
        // Exactly 100 rows sit at the cap, so the next download is the 101st; afterwards the table
        // must still hold 100 rows and no local record may exist.
        for (int i = 0; i < 100; i++) {
            BmobStore.get().insert("TuringPicDownload", new JSONObject().put("user", BmobStore.pointer("_User", me)));
        }
        TuringPic pic = DetailScreens.pic("file:///nowhere/p5");
        PicDetailActivity activity = DetailScreens.open(PicDetailActivity.class, pic);

        activity.findViewById(R.id.iv_download).performClick();
        assertEquals(activity.getString(R.string.dialog_download_deny),
                waitForDialog().getContentView().getText().toString());
        // Idling lets queued work run before the counts are read, so a late write would show up as
        // a 101st row.
        LeafScreens.idle();
        assertEquals(100, BmobStore.get().findAll("TuringPicDownload").size());
        assertNull(recorded(activity, pic));
    }
}
