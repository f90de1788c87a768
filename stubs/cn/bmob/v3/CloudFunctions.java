// Part of the stand-in for the Bmob backend SDK (cn.bmob.v3), not a class of the SDK: the cloud functions of the local
// backend, which AsyncCustomEndpoints.callEndpoint runs on the tables of BmobStore. Each answers "true"/"false" or
// JSON text, computed from the stored rows.
//
// Target codes (`where`, parentType, targetType): 0 TuringStory, 1 TuringPic, 2 StoryBook, 3 _User, 4 PicAlbum,
// 5 UserComment. Likes are rows of <Target>Likes {user, <target>}, collects of TuringStoryCollect/TuringPicCollect,
// follows of UserSub {user, targetType, targetId, subBook|subUser|subAlbum}; each add/remove moves the target's
// likesCount/collectCount/followerCount (and the follower's followCount). Likes and follows leave a NoticeMessage,
// comments a CommentMessage, for the owner (status 101 new, 102 read, 103 hidden). Published stories and pictures
// added to albums are kept as SubNews rows; getSubNews picks those of what the user follows.
// pay/payConfirm stand for a payment service that is not here: an order is recorded in table PayOrder with
// tradeState "NOTPAY" and is never confirmed as paid by this code.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CloudFunctions {

    static final int NEW = 101;
    static final int READ = 102;
    static final int HIDDEN = 103;

    private static final String USER = BmobStore.USER_TABLE;
    private static final String[] TARGETS = {"TuringStory", "TuringPic", "StoryBook", USER, "PicAlbum", "UserComment"};
    private static final String[] NAMES = {"故事", "图片", "记本", "用户", "专题", "评论"};
    private static final String[] LIKES = {"TuringStoryLikes", "TuringPicLikes", "StoryBookLikes", null, "PicAlbumLikes", "UserCommentLikes"};
    private static final String[] LIKE_COLUMNS = {"turingStory", "turingPic", "storyBook", null, "picAlbum", "userComment"};
    private static final String[] COLLECTS = {"TuringStoryCollect", "TuringPicCollect"};
    private static final String[] SUB_COLUMNS = {null, null, "subBook", "subUser", "subAlbum", null};
    private static final String USER_FIELDS = "[objectId|username|figureUrl|slogan]";
    private static final int PAGE = 10;

    private final BmobStore store;

    private CloudFunctions(BmobStore store) {
        this.store = store;
    }

    /** Runs one cloud function; the whole call holds the store's lock. */
    static Object call(BmobStore store, String name, JSONObject p) throws BmobException {
        synchronized (store) {
            try {
                return new CloudFunctions(store).run(name, p == null ? new JSONObject() : p);
            } catch (JSONException e) {
                throw new BmobException(BmobException.OTHER, "云函数 " + name + " 出错：" + e.getMessage());
            }
        }
    }

    private Object run(String name, JSONObject p) throws JSONException, BmobException {
        String user = p.optString("userObjectId", null);
        String objectId = p.optString("objectId", null);
        int where = p.optInt("where", -1);
        boolean remove = p.optBoolean("isDelete");
        String content = p.optString("content", null);
        switch (name) {
            case "setLike":
                return String.valueOf(where >= 0 && where < LIKES.length && LIKES[where] != null
                        && toggle(LIKES[where], LIKE_COLUMNS[where], where, user, objectId, remove, "likesCount", content) >= 0);
            case "setCollect":
                return String.valueOf(where >= 0 && where < COLLECTS.length
                        && toggle(COLLECTS[where], LIKE_COLUMNS[where], where, user, objectId, remove, "collectCount", null) >= 0);
            case "setFollow":
                return String.valueOf(setFollow(user, objectId, where, remove, content));
            case "insertComment":
                return String.valueOf(insertComment(user, p.optInt("parentType", -1), p.optString("parentId", null),
                        content, p.optString("detail", null), p.optString("targetCommentObjectId", null)));
            case "deleteComment":
                return String.valueOf(deleteComment(p.optInt("parentType", -1), p.optString("parentId", null),
                        p.optString("targetCommentObjectId", null)));
            case "getTalkList":
                return talkList(p.optString("targetObjectId", null), p.has("commentId") ? p.getInt("commentId") : null);
            case "isExistNewMessages":
                return String.valueOf(hasNewMessages(user));
            case "setMessageStatus":
                return String.valueOf(setMessageStatus(p.optString("targetTable", null), p.optInt("targetStatus"), user));
            case "addPicToAlbum":
                return String.valueOf(addPicToAlbum(user, p.optString("picAlbumObjectId", null),
                        p.optString("turingPicObjectId", null), p.optBoolean("notUpdate")));
            case "deleteAlbumPic":
                return String.valueOf(deleteAlbumPic(user, p.optString("picAlbumObjectId", null),
                        p.optString("turingPicObjectId", null)));
            case "insertStory":
                return String.valueOf(insertStory(user, p.optString("storyBookObjectId", null),
                        p.optString("turingPicObjectId", null), p.optString("title", null), content));
            case "deleteStory":
                return String.valueOf(deleteStory(user, p.optString("bookStoryObjectId", null)));
            case "setDefaultStoryBook":
                return String.valueOf(setDefaultStoryBook(user));
            case "deleteStoryBook":
                return String.valueOf(deleteStoryBook(p.optString("storyBookObjectId", null)));
            case "getSubNews":
                return subNews(user, p.has("subNewsId") ? p.getInt("subNewsId") : null);
            case "pay":
                return pay(p);
            case "payConfirm":
                JSONObject order = first(store.findWhere("PayOrder", "tradeNum", p.optString("tradeNum", "")));
                return String.valueOf(order != null && "SUCCESS".equals(order.optString("tradeState")));
            default:
                throw new BmobException(BmobException.CLOUD_FUNCTION, "未知的云函数：" + name);
        }
    }

    // ---------------------------------------------------------------- likes, collects, follows

    /**
     * Adds (or with remove, deletes) the row of table for (user, target) and moves the target's counter with it.
     * A new like or follow leaves a notice for the target's owner. -1: no such user or target; 0: the row was
     * already as asked; 1: added or removed.
     */
    private int toggle(String table, String column, int where, String user, String objectId, boolean remove,
                       String counter, String content) throws JSONException {
        JSONObject target = store.find(TARGETS[where], objectId);
        if (target == null || store.find(USER, user) == null) {
            return -1;
        }
        JSONObject row = null;
        for (JSONObject r : store.findWhere(table, "user", user)) {
            if (objectId.equals(BmobStore.idOf(r.opt(column)))
                    || (r.optInt("targetType", -1) == where && objectId.equals(r.optString("targetId")))) {
                row = r;
            }
        }
        if (remove) {
            if (row == null) {
                return 0;
            }
            store.delete(table, row.getString("objectId"));
            move(TARGETS[where], objectId, counter, -1);
            return 1;
        }
        if (row != null) {
            return 0;
        }
        JSONObject values = new JSONObject().put("user", BmobStore.pointer(USER, user))
                .put(column, BmobStore.pointer(TARGETS[where], objectId));
        if (table.equals("UserSub")) {
            values.put("targetType", where).put("targetId", objectId);
        }
        store.insert(table, values);
        move(TARGETS[where], objectId, counter, 1);
        if (!table.endsWith("Collect")) {
            String owner = where == 3 ? objectId : BmobStore.idOf(target.opt("publishUser"));
            String detail = (table.equals("UserSub") ? "关注了你" : "赞了你") + (where == 3 ? "" : "的" + NAMES[where]);
            notice(user, owner, where, objectId, detail, content);
        }
        return 1;
    }

    private boolean setFollow(String user, String objectId, int where, boolean remove, String content) throws JSONException {
        if (where < 0 || where >= SUB_COLUMNS.length || SUB_COLUMNS[where] == null) {
            return false;
        }
        int done = toggle("UserSub", SUB_COLUMNS[where], where, user, objectId, remove, "followerCount", content);
        if (done == 1) {
            move(USER, user, "followCount", remove ? -1 : 1);
        }
        return done >= 0;
    }

    private void notice(String sender, String receiver, int where, String targetId, String detail, String content)
            throws JSONException {
        if (receiver == null || receiver.equals(sender)) {
            return;
        }
        JSONObject values = new JSONObject().put("sendUser", BmobStore.pointer(USER, sender))
                .put("receiveUser", BmobStore.pointer(USER, receiver)).put("targetType", where)
                .put("targetId", targetId).put("detail", detail).put("status", NEW);
        if (content != null) {
            values.put("content", content);
        }
        store.insert("NoticeMessage", values);
    }

    /** Adds delta to a counter column; a counter never goes below 0. */
    private void move(String table, String objectId, String column, int delta) {
        JSONObject row = store.find(table, objectId);
        if (row != null && (delta > 0 || row.optLong(column, 0) > 0)) {
            store.increment(table, objectId, column, delta);
        }
    }

    // ---------------------------------------------------------------- comments

    private boolean insertComment(String user, int parentType, String parentId, String content, String detail,
                                  String targetCommentId) throws JSONException {
        JSONObject parent = parentType >= 0 && parentType < TARGETS.length ? store.find(TARGETS[parentType], parentId) : null;
        // The comment screen sends "" for a comment that replies to none.
        boolean reply = targetCommentId != null && !targetCommentId.isEmpty();
        JSONObject replied = reply ? store.find("UserComment", targetCommentId) : null;
        if (parent == null || store.find(USER, user) == null || (reply && replied == null)) {
            return false;
        }
        JSONObject values = new JSONObject().put("content", content).put("publishUser", BmobStore.pointer(USER, user))
                .put("parentType", parentType).put("parentId", parentId)
                .put("likesCount", 0).put("shareCount", 0).put("isDelete", false);
        if (replied != null) {
            values.put("targetComment", BmobStore.pointer("UserComment", targetCommentId));
        }
        JSONObject comment = store.insert("UserComment", values);
        move(TARGETS[parentType], parentId, "commentCount", 1);

        String owner = parentType == 3 ? parentId : BmobStore.idOf(parent.opt("publishUser"));
        String repliedAuthor = replied == null ? null : BmobStore.idOf(replied.opt("publishUser"));
        if (repliedAuthor != null) {
            commentMessage(user, repliedAuthor, comment, 5, targetCommentId, detail);
        }
        if (owner != null && !owner.equals(repliedAuthor)) {
            commentMessage(user, owner, comment, parentType, parentId, detail);
        }
        return true;
    }

    private void commentMessage(String sender, String receiver, JSONObject comment, int targetType, String targetId,
                                String content) throws JSONException {
        if (receiver.equals(sender)) {
            return;
        }
        JSONObject values = new JSONObject().put("comment", BmobStore.pointer("UserComment", comment.getString("objectId")))
                .put("sendUser", BmobStore.pointer(USER, sender)).put("receiveUser", BmobStore.pointer(USER, receiver))
                .put("targetType", targetType).put("targetId", targetId).put("status", NEW);
        if (content != null) {
            values.put("content", content);
        }
        store.insert("CommentMessage", values);
    }

    /** Marks the comment deleted (its row stays, shown as deleted in threads) and takes it off the parent's count. */
    private boolean deleteComment(int parentType, String parentId, String commentId) throws JSONException {
        JSONObject comment = store.find("UserComment", commentId);
        if (comment == null) {
            return false;
        }
        if (!comment.optBoolean("isDelete")) {
            store.update("UserComment", commentId, new JSONObject().put("isDelete", true));
            if (parentType >= 0 && parentType < TARGETS.length) {
                move(TARGETS[parentType], parentId, "commentCount", -1);
            }
        }
        return true;
    }

    /**
     * The thread of a comment: the comments it answers (up the targetComment chain), itself and every reply below
     * it, oldest first, PAGE at a time after the commentId cursor.
     */
    private String talkList(String commentId, Integer after) throws JSONException {
        JSONObject start = store.find("UserComment", commentId);
        JSONArray out = new JSONArray();
        if (start == null) {
            return out.toString();
        }
        Set<String> thread = new HashSet<>();
        for (JSONObject c = start; c != null && thread.add(c.getString("objectId")); ) {
            c = store.find("UserComment", BmobStore.idOf(c.opt("targetComment")));
        }
        List<JSONObject> siblings = store.findWhere("UserComment", "parentId", start.optString("parentId"));
        Set<String> below = new HashSet<>(Collections.singleton(commentId));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JSONObject c : siblings) {
                if (below.contains(BmobStore.idOf(c.opt("targetComment"))) && below.add(c.getString("objectId"))) {
                    grew = true;
                }
            }
        }
        thread.addAll(below);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : siblings) {
            if (thread.contains(c.getString("objectId")) && (after == null || c.optInt("commentId") > after)) {
                rows.add(c);
            }
        }
        sortBy(rows, "commentId", false);
        for (int i = 0; i < rows.size() && i < PAGE; i++) {
            out.put(store.include("UserComment", rows.get(i), "publishUser" + USER_FIELDS
                    + ",targetComment.publishUser" + USER_FIELDS + ",targetComment"));
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- messages

    /** Whether the user has a notice or comment message that is neither read nor hidden. */
    private boolean hasNewMessages(String user) {
        List<JSONObject> messages = new ArrayList<>();
        if (user != null) {
            messages.addAll(store.findWhere("NoticeMessage", "receiveUser", user));
            messages.addAll(store.findWhere("CommentMessage", "receiveUser", user));
        }
        for (JSONObject m : messages) {
            int status = m.optInt("status", NEW);
            if (status != READ && status != HIDDEN) {
                return true;
            }
        }
        return false;
    }

    /** Sets the status of all the user's messages of one table; marking read leaves hidden messages hidden. */
    private boolean setMessageStatus(String table, int status, String user) throws JSONException {
        if (!("NoticeMessage".equals(table) || "CommentMessage".equals(table)) || (status != READ && status != HIDDEN)
                || user == null) {
            return false;
        }
        for (JSONObject m : store.findWhere(table, "receiveUser", user)) {
            if (m.optInt("status", NEW) != HIDDEN && m.optInt("status", NEW) != status) {
                store.update(table, m.getString("objectId"), new JSONObject().put("status", status));
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- albums

    private JSONObject ownAlbum(String user, String albumId) {
        JSONObject album = store.find("PicAlbum", albumId);
        return album != null && !album.optBoolean("isDelete") && user != null
                && user.equals(BmobStore.idOf(album.opt("publishUser"))) ? album : null;
    }

    private List<JSONObject> albumPics(String albumId, String picId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : store.findWhere("AlbumPics", "picAlbum", albumId)) {
            if (picId.equals(BmobStore.idOf(r.opt("turingPic"))) && !r.optBoolean("isDelete")) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds a picture to one of the user's albums (once); it becomes the cover unless notUpdate. */
    private boolean addPicToAlbum(String user, String albumId, String picId, boolean notUpdate) throws JSONException {
        if (ownAlbum(user, albumId) == null || store.find("TuringPic", picId) == null || !albumPics(albumId, picId).isEmpty()) {
            return false;
        }
        store.insert("AlbumPics", new JSONObject().put("picAlbum", BmobStore.pointer("PicAlbum", albumId))
                .put("turingPic", BmobStore.pointer("TuringPic", picId)));
        move("PicAlbum", albumId, "picCount", 1);
        if (!notUpdate) {
            store.update("PicAlbum", albumId, new JSONObject().put("coverPic", BmobStore.pointer("TuringPic", picId)));
        }
        store.insert("SubNews", new JSONObject().put("actionType", 1).put("publishUser", BmobStore.pointer(USER, user))
                .put("pic", BmobStore.pointer("TuringPic", picId)).put("picAlbum", BmobStore.pointer("PicAlbum", albumId))
                .put("targetId", picId));
        return true;
    }

    private boolean deleteAlbumPic(String user, String albumId, String picId) throws JSONException {
        List<JSONObject> rows = ownAlbum(user, albumId) == null || picId == null ? null : albumPics(albumId, picId);
        if (rows == null || rows.isEmpty()) {
            return false;
        }
        for (JSONObject r : rows) {
            store.update("AlbumPics", r.getString("objectId"), new JSONObject().put("isDelete", true));
            move("PicAlbum", albumId, "picCount", -1);
        }
        for (JSONObject n : store.findWhere("SubNews", "pic", picId)) {
            if (albumId.equals(BmobStore.idOf(n.opt("picAlbum")))) {
                store.update("SubNews", n.getString("objectId"), new JSONObject().put("isDelete", true));
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- stories and books

    private boolean insertStory(String user, String bookId, String picId, String title, String content) throws JSONException {
        JSONObject book = store.find("StoryBook", bookId);
        if (book == null || book.optBoolean("isDelete") || user == null || !user.equals(BmobStore.idOf(book.opt("publishUser")))
                || store.find("TuringPic", picId) == null) {
            return false;
        }
        JSONObject values = new JSONObject().put("title", title).put("content", content)
                .put("publishUser", BmobStore.pointer(USER, user)).put("book", BmobStore.pointer("StoryBook", bookId))
                .put("turingPic", BmobStore.pointer("TuringPic", picId)).put("commentCount", 0).put("likesCount", 0)
                .put("collectCount", 0).put("shareCount", 0).put("isDelete", false)
                .put("isPrivate", book.optBoolean("isPrivate"));
        JSONObject story = store.insert("TuringStory", values);
        move("StoryBook", bookId, "storyCount", 1);
        move("TuringPic", picId, "storyCount", 1);
        if (!book.optBoolean("isPrivate")) {
            store.insert("SubNews", new JSONObject().put("actionType", 0).put("publishUser", BmobStore.pointer(USER, user))
                    .put("story", BmobStore.pointer("TuringStory", story.getString("objectId")))
                    .put("storyBook", BmobStore.pointer("StoryBook", bookId)).put("targetId", story.getString("objectId")));
        }
        return true;
    }

    private boolean deleteStory(String user, String storyId) throws JSONException {
        JSONObject story = store.find("TuringStory", storyId);
        if (story == null || user == null || !user.equals(BmobStore.idOf(story.opt("publishUser")))) {
            return false;
        }
        removeStory(story);
        return true;
    }

    /** Marks a story deleted, takes it off its book's and picture's storyCount and out of the news. */
    private void removeStory(JSONObject story) throws JSONException {
        String id = story.getString("objectId");
        if (story.optBoolean("isDelete")) {
            return;
        }
        store.update("TuringStory", id, new JSONObject().put("isDelete", true));
        move("StoryBook", BmobStore.idOf(story.opt("book")), "storyCount", -1);
        move("TuringPic", BmobStore.idOf(story.opt("turingPic")), "storyCount", -1);
        for (JSONObject n : store.findWhere("SubNews", "story", id)) {
            store.update("SubNews", n.getString("objectId"), new JSONObject().put("isDelete", true));
        }
    }

    /** Gives a user who has never had a story book the default one. */
    private boolean setDefaultStoryBook(String user) throws JSONException {
        if (store.find(USER, user) == null) {
            return false;
        }
        if (store.findWhere("StoryBook", "publishUser", user).isEmpty()) {
            store.insert("StoryBook", new JSONObject().put("bookName", "默认记本").put("details", "")
                    .put("publishUser", BmobStore.pointer(USER, user)).put("isPrivate", false).put("isDelete", false)
                    .put("storyCount", 0).put("likesCount", 0).put("shareCount", 0).put("commentCount", 0)
                    .put("followerCount", 0));
        }
        return true;
    }

    /** Marks a book deleted together with its stories. */
    private boolean deleteStoryBook(String bookId) throws JSONException {
        JSONObject book = store.find("StoryBook", bookId);
        if (book == null) {
            return false;
        }
        store.update("StoryBook", bookId, new JSONObject().put("isDelete", true));
        for (JSONObject story : store.findWhere("TuringStory", "book", bookId)) {
            removeStory(story);
        }
        return true;
    }

    // ---------------------------------------------------------------- subscription news

    /**
     * News of what the user follows (books: their new stories; albums: their new pictures; users: both), newest
     * first, PAGE at a time before the subNewsId cursor, leaving out deleted or private books and deleted albums.
     * originType/originId name the followed book, user or album.
     */
    private String subNews(String user, Integer before) throws JSONException {
        Set<String> books = new HashSet<>(), users = new HashSet<>(), albums = new HashSet<>();
        for (JSONObject sub : store.findWhere("UserSub", "user", user)) {
            int type = sub.optInt("targetType", -1);
            if (type >= 2 && type <= 4) {
                String id = sub.has("targetId") ? sub.optString("targetId") : BmobStore.idOf(sub.opt(SUB_COLUMNS[type]));
                (type == 2 ? books : type == 3 ? users : albums).add(id);
            }
        }
        List<JSONObject> rows = store.findAll("SubNews");
        sortBy(rows, "subNewsId", true);
        JSONArray out = new JSONArray();
        for (JSONObject n : rows) {
            if (out.length() == PAGE) {
                break;
            }
            if (n.optBoolean("isDelete") || (before != null && n.optInt("subNewsId") >= before)) {
                continue;
            }
            String book = BmobStore.idOf(n.opt("storyBook")), album = BmobStore.idOf(n.opt("picAlbum"));
            String author = BmobStore.idOf(n.opt("publishUser"));
            int origin = books.contains(book) ? 2 : albums.contains(album) ? 4 : users.contains(author) ? 3 : -1;
            if (origin < 0) {
                continue;
            }
            JSONObject item = store.include("SubNews", n, "pic,picAlbum,story,storyBook,publishUser" + USER_FIELDS
                    + ",story.publishUser" + USER_FIELDS);
            JSONObject bookRow = item.optJSONObject("storyBook"), albumRow = item.optJSONObject("picAlbum");
            if ((bookRow != null && (bookRow.optBoolean("isDelete") || bookRow.optBoolean("isPrivate")))
                    || (albumRow != null && albumRow.optBoolean("isDelete"))) {
                continue;
            }
            out.put(item.put("originType", origin).put("originId", origin == 2 ? book : origin == 4 ? album : author));
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- payment

    /** Records an order and answers its trade number; there is no payment service, so it stays unpaid. */
    private String pay(JSONObject p) throws JSONException {
        String tradeNum = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new Date())
                + store.newNumber(6);
        JSONObject order = new JSONObject().put("tradeNum", tradeNum).put("tradeState", "NOTPAY")
                .put("payUser", BmobStore.pointer(USER, p.optString("payUserObjectId")))
                .put("getUser", BmobStore.pointer(USER, p.optString("getUserObjectId")))
                .put("targetId", p.optString("objectId"));
        for (String key : new String[]{"pay_way", "price", "type", "ip"}) {
            if (p.has(key)) {
                order.put(key, p.get(key));
            }
        }
        store.insert("PayOrder", order);
        return new JSONObject().put("tradeNum", tradeNum).put("tradeState", "NOTPAY").put("price", p.optInt("price")).toString();
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject first(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void sortBy(List<JSONObject> rows, final String column, final boolean descending) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(a.optLong(column), b.optLong(column));
                return descending ? -c : c;
            }
        });
    }
}
