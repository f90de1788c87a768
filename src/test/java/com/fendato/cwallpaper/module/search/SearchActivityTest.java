/*
 * Tests SearchActivity's category list and search results, and ClassificationDetailActivity's
 * paged picture list, against rows seeded in BmobStore. The first test taps a category, then
 * submits queries through the toolbar SearchView. It follows one search result into picture
 * detail, follows a found user and opens that user's profile. The second test opens one category
 * directly with a Classification bean and checks newest-first order and paging. Opened items are
 * identified by the objectId in the "Turing_data" extra.
 */
package com.fendato.cwallpaper.module.search;

import static com.fendato.cwallpaper.module.BrowseScreens.ptr;
import static com.fendato.cwallpaper.module.BrowseScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Classification;
import com.fendato.cwallpaper.module.BrowseScreens;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search and categories, and one category's pictures. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static String dataId(Intent intent) {
        return ((BmobObject) intent.getSerializableExtra("Turing_data")).getObjectId();
    }

    /**
     * Inserts a published TuringPic, copies the extra name/value pairs from more onto the row and
     * saves it with update, returning the updated row. more must alternate String keys and values;
     * an odd length throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static JSONObject pic(int picId, Object... more) throws Exception {
        JSONObject pic = row("TuringPic", "picId", picId, "url", "file:///none/p" + picId, "isPublish", true);
        for (int i = 0; i < more.length; i += 2) pic.put((String) more[i], more[i + 1]);
        return BmobStore.get().update("TuringPic", pic.getString("objectId"), pic);
    }

    @Test
    public void categoriesOpenTheirPicturesAndASearchFindsPicturesByTagAndUsersToFollow() throws Exception {
        // login returns the signed-in user's id, which is later matched against the user field of
        // UserSub rows.
        String me = LeafScreens.login("13900000008");
        JSONObject seaman = row("_User", "username", "海边的人");
        row("_User", "username", "山里人");
        // The category with classId 2 is expected at item 0 and this one at item 1, so tapping
        // item 1 must open this row's objectId.
        JSONObject landscape = row("Classification", "classId", 1, "classCnName", "风景", "picCount", 1);
        row("Classification", "classId", 2, "classCnName", "城市", "picCount", 0);
        JSONObject sea = row("TuringTag", "tagName", "大海");
        // Builds a Relation value in the JSON form the store keeps, listing the tag's objectId.
        // Only pic 1 carries it, so a tag search can match pic 1 but not pic 2.
        JSONObject tags = new JSONObject().put("__type", "Relation").put("className", "TuringTag")
                .put("objects", new JSONArray().put(sea.getString("objectId")));
        JSONObject seaPic = pic(1, "tags", tags);
        pic(2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        RecyclerView classes = BrowseScreens.rows(search.findViewById(R.id.container_search), 2);
        assertEquals("城市", ((TextView) BrowseScreens.item(classes, 0).findViewById(R.id.tv_class_name)).getText().toString());
        Intent intent = BrowseScreens.tap(search, BrowseScreens.item(classes, 1));
        assertEquals(ClassificationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(landscape.getString("objectId"), dataId(intent));

        Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting an empty query must put ClassificationFragment back in the container instead
        // of showing results.
        searchView.setQuery("", true);
        LeafScreens.idle();
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.container_search) instanceof ClassificationFragment);

        // This one-character query appears in the tag name. The first child fragment of the
        // results pager holds the picture results.
        searchView.setQuery("海", true);
        LeafScreens.idle();
        SearchResultFragment results = (SearchResultFragment) search.getSupportFragmentManager().findFragmentById(R.id.container_search);
        RecyclerView pics = BrowseScreens.rows(results.getChildFragmentManager().getFragments().get(0).getView(), 1);
        // The item count minus one is the number of results here, so exactly one picture, the
        // tagged one, matched.
        assertEquals(1, pics.getAdapter().getItemCount() - 1);
        intent = BrowseScreens.tap(search, BrowseScreens.item(pics, 0));
        assertEquals(PicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(seaPic.getString("objectId"), dataId(intent));

        ViewPager tabs = (ViewPager) results.getView().findViewById(R.id.viewpager);
        tabs.setCurrentItem(2);
        // Tab 2 holds users. Its fragment is picked from the child fragments by type, not by list
        // index.
        RecyclerView users = BrowseScreens.rows(results.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchUserFragment).findFirst().get().getView(), 1);
        assertEquals(1, users.getAdapter().getItemCount() - 1);
        // Of the two users, only the one whose name contains the query character is listed.
        // Tapping follow must write a UserSub row for the logged-in user with that user's objectId
        // as targetId; the test polls because the write completes later.
        assertEquals("海边的人", ((TextView) BrowseScreens.item(users, 0).findViewById(R.id.tv_user_name)).getText().toString());
        BrowseScreens.item(users, 0).findViewById(R.id.tv_follow).performClick();
        assertTrue(LeafScreens.waitFor(() -> BmobStore.get().findWhere("UserSub", "user", me).stream()
                .anyMatch(sub -> seaman.optString("objectId").equals(sub.optString("targetId")))));
        intent = BrowseScreens.tap(search, BrowseScreens.item(users, 0));
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(seaman.getString("objectId"), dataId(intent));
    }

    @Test
    public void aCategoryShowsItsPicturesNewestFirstAndPagesOn() throws Exception {
        // Thirteen pictures point at this category and picId 14 does not. The first page shows 12
        // with picId 13 on top. Scrolling to the end brings the total to 13 and never includes
        // picId 14.
        JSONObject landscape = row("Classification", "classId", 1, "classCnName", "风景", "picCount", 13);
        for (int i = 1; i <= 13; i++) pic(i, "classification", ptr("Classification", landscape));
        pic(14);
        // The detail screen takes a Classification bean in "Turing_data", built here from the
        // stored row with toBean.
        Classification data = BmobStore.get().toBean(landscape, Classification.class);
        ClassificationDetailActivity detail = Robolectric.buildActivity(ClassificationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassificationDetailActivity.class)
                        .putExtra("Turing_data", data)).setup().get();
        RecyclerView list = BrowseScreens.rows(detail.findViewById(android.R.id.content), 12);
        assertEquals("风景", ((TextView) detail.findViewById(R.id.tv_class_name)).getText().toString());
        Intent intent = BrowseScreens.tap(detail, BrowseScreens.item(list, 0));
        assertEquals(PicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(13, ((com.fendato.cwallpaper.model.bean.TuringPic) intent.getSerializableExtra("Turing_data")).getPicId().intValue());

        BrowseScreens.scrollToEnd(list);
        assertTrue(LeafScreens.waitFor(() -> detail.getPresenter().getAdapter().getCount() == 13));
    }
}
