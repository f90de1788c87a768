/*
 * Robolectric test of the feedback form. A commit with content but no contact sets an error on the
 * contact field and stores nothing. The same commit repeated with a contact then saves one
 * FeedbackInfo row holding both texts.
 */
package com.fendato.cwallpaper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;

import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** O8: feedback with a contact and a text is saved to the backend; without a contact nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void savesFeedbackAndRefusesMissingContact() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextInputLayout contact = activity.findViewById(R.id.et_contact);
        TextInputLayout content = activity.findViewById(R.id.et_content);

        // Only the content is filled; the contact field stays empty.
        content.getEditText().setText("换壁纸的间隔能再短些吗");
        activity.findViewById(R.id.btn_commit).performClick();
        LeafScreens.idle();
        assertEquals(activity.getString(R.string.hint_err_contact), String.valueOf(contact.getError()));
        assertTrue(BmobStore.get().findAll("FeedbackInfo").isEmpty());

        contact.getEditText().setText("user@example.com");
        activity.findViewById(R.id.btn_commit).performClick();
        // A MaterialDialog appearing marks the end of the save, so the rows are read only after it
        // shows.
        assertTrue(LeafScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        List<JSONObject> rows = BmobStore.get().findAll("FeedbackInfo");
        assertEquals(1, rows.size());
        assertEquals("user@example.com", rows.get(0).getString("contact"));
        assertEquals("换壁纸的间隔能再短些吗", rows.get(0).getString("content"));
    }
}
