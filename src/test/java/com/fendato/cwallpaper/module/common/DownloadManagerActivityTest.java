/*
 * Tests the download manager against the process-wide DBManager records and real files. One record
 * points at a file that exists and another at a file that was removed. Once the list shows both,
 * the saved row's menu must start a chooser that wraps an ATTACH_DATA intent with a FileProvider
 * content URI, and then delete the file and its record; the lost row's menu must download it again
 * from the recorded source URL. Rows are told apart by whether their tv_err view is visible, and
 * menu entries are tapped by searching the dialog's view tree for their title.
 */
package com.fendato.cwallpaper.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendato.cwallpaper.FileProviderReset;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.TestPictures;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.module.LeafScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The download manager as the drawer opens it: a saved picture set as wallpaper and deleted, a lost one downloaded again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @After
    public void dropFileProvider() throws Exception {
        FileProviderReset.drop();
    }

    @Test
    public void aDownloadIsListedSetAsWallpaperAndDeletedAndALostOneIsDownloadedAgain() throws Exception {
        DBManager db = DBManager.getInstance(APP.getContext());
        // The local database is process-wide: start from no download records.
        for (DBDownload d : db.getDownloadList()) db.deleteDownload(d.getUrl());
        // A transparent solid picture in the app's files dir is the source that a download again
        // copies; its byte length is the target of the final check.
        File source = TestPictures.solid(new File(RuntimeEnvironment.getApplication().getFilesDir(), "seed.png"), Color.TRANSPARENT);
        String url = "file://" + source.getAbsolutePath();
        // mkdirs makes sure the download folder exists before the saved file is written.
        File savedDir = new File(Constant.DOWNLOAD_PATH);
        savedDir.mkdirs();
        File saved = new File(savedDir, "picA.jpg");
        // The saved file only needs to exist; its 16 bytes are never checked.
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[16]);
        }
        // A download again goes to the download folder under the picture id.
        File lost = new File(Constant.DOWNLOAD_PATH, "picB.jpg");
        // Removing any leftover file makes this record lost, so its row shows the error view, and
        // the final length check can then see only the new download.
        lost.delete();
        // As the picture detail records a download: url = picture id, fileName = the URL it came from.
        db.insertDownload(new DBDownload(null, "picA", saved.getAbsolutePath(), url));
        db.insertDownload(new DBDownload(null, "picB", lost.getAbsolutePath(), url));

        // Points the provider at the download folder, which the content URI asserted below
        // reflects.
        FileProviderReset.toDownloadFolder();
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadManagerActivity.class)).setup().get();
        RecyclerView list = activity.getListView().getRecyclerView();
        // Records load in the background, and both rows must arrive before layout.
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // The saved picture: "设为壁纸" offers the apps that take an image, "删除" removes file and record.
        View savedRow = row(list, false);
        // The more icon opens a bottom-sheet dialog, and click finds an entry there by its title.
        savedRow.findViewById(R.id.iv_more).performClick();
        click(ShadowDialog.getLatestDialog(), "设为壁纸");
        // The started intent is a chooser; the intent inside EXTRA_INTENT is the one that carries
        // the picture.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The file is shared through the FileProvider as a content URI under files/Download, not
        // as a file path.
        assertEquals("content://com.fendato.cwallpaper.fileprovider/files/Download/picA.jpg", attach.getData().toString());
        savedRow.findViewById(R.id.iv_more).performClick();
        click(ShadowDialog.getLatestDialog(), "删除");
        // Delete removes the file at once while the record goes in the background, so the record
        // list is polled until only picB remains.
        assertFalse(saved.exists());
        assertTrue(LeafScreens.waitFor(() -> urls(db).equals("picB")));

        // The lost one: "重新下载" fetches it from its URL again.
        row(list, true).findViewById(R.id.iv_more).performClick();
        click(ShadowDialog.getLatestDialog(), "重新下载");
        // Downloading again copies the source into the lost path; a length equal to the seed
        // file's shows that the copy finished.
        assertTrue(LeafScreens.waitFor(() -> lost.length() == source.length()));
    }

    /**
     * Returns the first laid-out row whose tv_err visibility matches: visible for a lost file, not
     * visible for a saved one. Throws when none matches, as when layout bound no rows.
     */
    private static View row(RecyclerView list, boolean lost) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View err = child.findViewById(R.id.tv_err);
            if (err != null && (err.getVisibility() == View.VISIBLE) == lost) return child;
        }
        throw new AssertionError("no row");
    }

    /**
     * Joins the url field of every record; since url holds the picture id, a lone picB record
     * gives "picB".
     */
    private static String urls(DBManager db) {
        StringBuilder out = new StringBuilder();
        for (DBDownload d : db.getDownloadList()) out.append(d.getUrl());
        return out.toString();
    }

    /** Taps the bottom-sheet row whose title is text. */
    private static void click(Dialog dialog, String text) {
        // Searches from the dialog window's decor view and fails if no matching title was clicked.
        assertTrue(clickIn(dialog.getWindow().getDecorView(), text));
        LeafScreens.idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. The click goes to its
     * parent, and performClick's result is returned, so a parent without a click listener counts
     * as not found.
     */
    private static boolean clickIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickIn(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
