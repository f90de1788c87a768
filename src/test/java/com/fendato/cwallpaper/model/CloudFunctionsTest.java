package com.fendato.cwallpaper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.QueryListener;

import com.fendato.cwallpaper.model.bean.SubNews;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.model.bean.UserComment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/** The cloud functions, each family through the model method that calls it, checked on the stored tables. */
@RunWith(RobolectricTestRunner.class)
public class CloudFunctionsTest {

    private BmobStore store;
    private String owner;
    private String fan;
    private String pic;

    @Before
    public void setUp() throws Exception {
        store = BmobStore.get();
        owner = login("13800000001");
        fan = login("13800000002");
        pic = insert("TuringPic", "url", "file:///pic.png", "publishUser", user(owner), "likesCount", 0);
    }

    @Test
    public void likeAndCollectAddTheRowMoveTheCounterAndUnlikeTakesThemBack() throws Exception {
        assertTrue(await(TuringPicModel.setPicLike(pic, false, "file:///pic.png")));
        assertEquals(1, store.findWhere("TuringPicLikes", "turingPic", pic).size());
        assertEquals(1, row("TuringPic", pic).getInt("likesCount"));
        JSONObject notice = store.findWhere("NoticeMessage", "receiveUser", owner).get(0);
        assertEquals(fan, BmobStore.idOf(notice.get("sendUser")));
        assertEquals(1, notice.getInt("targetType"));

        assertTrue(await(TuringPicModel.setPicLike(pic, true, "123")));
        assertEquals(0, store.findWhere("TuringPicLikes", "turingPic", pic).size());
        assertEquals(0, row("TuringPic", pic).getInt("likesCount"));

        assertTrue(await(TuringPicModel.setPicCollect(pic, false)));
        assertEquals(fan, BmobStore.idOf(store.findWhere("TuringPicCollect", "turingPic", pic).get(0).get("user")));
        assertEquals(1, row("TuringPic", pic).getInt("collectCount"));
        assertFalse(await(TuringPicModel.setPicLike("noSuchPic", false, "")));
    }

    @Test
    public void commentsAndRepliesFormTheTalkList() throws Exception {
        assertTrue(await(CommentModel.insertComment(1, pic, "好看", null, "")));
        String first = store.findWhere("UserComment", "parentId", pic).get(0).getString("objectId");
        login("13800000001");
        assertTrue(await(CommentModel.insertComment(1, pic, "谢谢", first, "")));
        assertEquals(2, row("TuringPic", pic).getInt("commentCount"));
        JSONObject reply = store.findWhere("CommentMessage", "receiveUser", fan).get(0);
        assertEquals(5, reply.getInt("targetType"));
        assertEquals(1, store.findWhere("CommentMessage", "receiveUser", owner).size());

        List<UserComment> talk = await(CommentModel.fetchTalkList(first, null));
        assertEquals(2, talk.size());
        assertEquals("好看", talk.get(0).getContent());
        assertEquals("谢谢", talk.get(1).getContent());
        assertEquals(first, talk.get(1).getTargetComment().getObjectId());
        assertEquals(talk.get(0).getCommentId() + 1, (int) talk.get(1).getCommentId());
        assertTrue(await(CommentModel.fetchTalkList(first, talk.get(1).getCommentId())).isEmpty());

        assertTrue(await(CommentModel.deleteComment(talk.get(1))));
        assertEquals(1, row("TuringPic", pic).getInt("commentCount"));
        assertTrue(row("UserComment", talk.get(1).getObjectId()).getBoolean("isDelete"));
    }

    @Test
    public void storyGoesIntoTheDefaultBookAndDeletingItTakesItOut() throws Exception {
        assertTrue(await(StoryBookModel.setDefaultStoryBook()));
        assertTrue(await(StoryBookModel.setDefaultStoryBook()));
        List<JSONObject> books = store.findWhere("StoryBook", "publishUser", fan);
        assertEquals(1, books.size());
        String book = books.get(0).getString("objectId");

        TuringStory story = await(TuringStoryModel.publishStory(pic, "标题", "内容", book));
        assertEquals("标题", story.getTitle());
        JSONObject stored = store.findWhere("TuringStory", "book", book).get(0);
        assertEquals(1, stored.getInt("turingStoryId"));
        assertEquals(1, row("StoryBook", book).getInt("storyCount"));
        assertEquals(1, row("TuringPic", pic).getInt("storyCount"));

        assertTrue(await(TuringStoryModel.deleteStory(stored.getString("objectId"))));
        assertTrue(row("TuringStory", stored.getString("objectId")).getBoolean("isDelete"));
        assertEquals(0, row("StoryBook", book).getInt("storyCount"));
        assertEquals(0, row("TuringPic", pic).getInt("storyCount"));
    }

    @Test
    public void pictureAddedToAnAlbumBecomesItsCoverAndCanBeRemoved() throws Exception {
        String album = insert("PicAlbum", "albumName", "我的专题", "publishUser", user(fan), "picCount", 0);
        assertTrue(await(PicAlbumModel.addPicToAlbum(pic, album, false)));
        assertFalse(await(PicAlbumModel.addPicToAlbum(pic, album, false)));
        assertEquals(1, row("PicAlbum", album).getInt("picCount"));
        assertEquals(pic, BmobStore.idOf(row("PicAlbum", album).get("coverPic")));
        assertEquals(1, store.findWhere("AlbumPics", "picAlbum", album).size());

        assertTrue(await(TuringPicModel.deleteAlbumPic(album, pic)));
        assertEquals(0, row("PicAlbum", album).getInt("picCount"));
        assertTrue(store.findWhere("AlbumPics", "picAlbum", album).get(0).getBoolean("isDelete"));
        assertFalse(await(TuringPicModel.deleteAlbumPic(album, pic)));
    }

    @Test
    public void newMessagesAreUnreadUntilMarkedRead() throws Exception {
        assertTrue(await(TuringPicModel.setPicLike(pic, false, "file:///pic.png")));
        assertFalse(await(MessageModel.hasNewMessages()));
        login("13800000001");
        assertTrue(await(MessageModel.hasNewMessages()));
        assertTrue(await(MessageModel.setMessageStatus("NoticeMessage", 102)));
        assertFalse(await(MessageModel.hasNewMessages()));
        assertEquals(102, store.findWhere("NoticeMessage", "receiveUser", owner).get(0).getInt("status"));
        assertTrue(await(MessageModel.setMessageStatus("NoticeMessage", 103)));
        assertTrue(await(MessageModel.getNotices()).isEmpty());
    }

    @Test
    public void newStoriesOfAFollowedBookAreSubscriptionNews() throws Exception {
        String book = insert("StoryBook", "bookName", "记本", "publishUser", user(owner));
        assertTrue(await(StoryBookModel.setFollowState(book, false, "记本")));
        assertEquals(1, row("StoryBook", book).getInt("followerCount"));
        assertEquals(1, row("_User", fan).getInt("followCount"));
        assertEquals("关注了你的记本", store.findWhere("NoticeMessage", "receiveUser", owner).get(0).getString("detail"));
        assertTrue(await(SubNewsModel.getSubNews(null)).isEmpty());

        login("13800000001");
        assertNotNull(await(TuringStoryModel.publishStory(pic, "新故事", "内容", book)));
        login("13800000002");
        List<SubNews> news = await(SubNewsModel.getSubNews(null));
        assertEquals(1, news.size());
        assertEquals(2, (int) news.get(0).getOriginType());
        assertEquals("新故事", news.get(0).getStory().getTitle());
        assertEquals("记本", news.get(0).getStoryBook().getBookName());
        assertTrue(await(SubNewsModel.getSubNews(news.get(0).getSubNewsId())).isEmpty());

        assertTrue(await(StoryBookModel.setFollowState(book, true, "")));
        assertEquals(0, row("StoryBook", book).getInt("followerCount"));
        assertTrue(await(SubNewsModel.getSubNews(null)).isEmpty());
    }

    @Test
    public void aTipIsRecordedAndStaysUnpaid() throws Exception {
        assertNotNull(await(PayModel.createPay(owner, pic, 1, 1, 200)));
        JSONObject order = store.findAll("PayOrder").get(0);
        assertEquals(200, order.getInt("price"));
        String tradeNum = order.getString("tradeNum");
        assertFalse(await(PayModel.confirmPay(tradeNum, false)));

        // Only a test stands in for the payment service confirming the trade.
        store.update("PayOrder", order.getString("objectId"), new JSONObject().put("tradeState", "SUCCESS"));
        assertTrue(await(PayModel.confirmPay(tradeNum, false)));
    }

    private String login(String phone) {
        BmobSMS.requestSMSCode(phone, "注册模板", new QueryListener<Integer>() {
            @Override
            public void done(Integer smsId, BmobException e) {
            }
        });
        List<JSONObject> codes = store.smsCodes(phone);
        BmobUser.signOrLoginByMobilePhone(phone, codes.get(codes.size() - 1).optString("code"), new LogInListener<TUser>() {
            @Override
            public void done(TUser user, BmobException e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return store.currentUserId();
    }

    private String insert(String table, Object... columns) throws Exception {
        JSONObject values = new JSONObject();
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], columns[i + 1]);
        }
        return store.insert(table, values).getString("objectId");
    }

    private static JSONObject user(String id) {
        return BmobStore.pointer("_User", id);
    }

    private JSONObject row(String table, String id) {
        return store.find(table, id);
    }

    /** Subscribes and runs the main looper until the model answers. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> observable) throws Exception {
        final AtomicReference<Object> box = new AtomicReference<>();
        observable.subscribe(value -> box.compareAndSet(null, value == null ? "null" : value),
                error -> box.compareAndSet(null, error));
        for (int i = 0; i < 500 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (box.get() instanceof Throwable) {
            throw new AssertionError(box.get());
        }
        assertNotNull("no answer", box.get());
        return (T) box.get();
    }
}
