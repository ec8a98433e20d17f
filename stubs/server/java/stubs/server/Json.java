// Stand-in for the app's backend (the real server can't be had here): turns the state into the
// JSON shapes the app's models read (keys = the models' field names; booleans true/false; times of
// the V2 models in epoch milliseconds; no nested key named "result" inside V2 payloads).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import stubs.server.State.*;

/** JSON views of the state, as seen by one viewer (null = logged out). */
public class Json {
    final State st;
    final String base;     // e.g. http://localhost:8090
    final User viewer;

    Json(State st, String base, User viewer) { this.st = st; this.base = base; this.viewer = viewer; }

    static String dateTime(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }
    static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    String url(String u) {
        if (u == null || u.isEmpty()) return "";
        return u.startsWith("/") ? base + u : u;
    }

    static JsonArray strings(Collection<String> c) {
        JsonArray a = new JsonArray();
        for (String s : c) a.add(s);
        return a;
    }

    JsonObject image(Image i) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url(i.url));
        o.addProperty("thumbUrl", url(i.thumbUrl != null ? i.thumbUrl : i.url));
        o.addProperty("width", i.width);
        o.addProperty("height", i.height);
        o.addProperty("desc", i.desc == null ? "" : i.desc);
        return o;
    }

    JsonArray images(List<Image> list) {
        JsonArray a = new JsonArray();
        for (Image i : list) a.add(image(i));
        return a;
    }

    long articleCount(String guid) {
        long n = 0;
        for (Article a : st.articles.values()) if (guid.equals(a.authorGuid)) n++;
        return n;
    }

    long postCount(String guid) {
        long n = 0;
        for (Post p : st.posts.values()) if (!p.deleted && guid.equals(p.userGuid)) n++;
        return n;
    }

    /** Likes the user's content received (articles, posts, comments). */
    long likesReceived(String guid) {
        long n = 0;
        for (Article a : st.articles.values()) if (guid.equals(a.authorGuid)) n += a.favoritedBy.size();
        for (Post p : st.posts.values()) if (!p.deleted && guid.equals(p.userGuid)) n += p.likedBy.size();
        for (Comment c : st.comments.values()) if (!c.deleted && guid.equals(c.userGuid)) n += c.likedBy.size();
        return n;
    }

    /** SCJierInfo. */
    JsonElement jier(User u) {
        if (u == null) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.guid);
        o.addProperty("userID", Math.abs((long) u.guid.hashCode()));
        o.addProperty("customerNumber", Math.abs((long) u.guid.hashCode()));
        o.addProperty("genderValue", "1".equals(u.gender) ? 1 : 0);
        o.addProperty("gender", u.gender == null ? "0" : u.gender);
        o.addProperty("desc", nz(u.introduction));
        o.addProperty("nickName", nz(u.nickname));
        o.addProperty("screenName", nz(u.nickname));
        o.addProperty("remark", "");
        o.addProperty("followersCount", st.fansCount(u.guid));
        o.addProperty("friendsCount", u.follows.size());
        o.addProperty("biFollowersCount", biFollowers(u));
        o.addProperty("favoritesCount", likesReceived(u.guid));
        o.addProperty("articlesCount", articleCount(u.guid));
        o.addProperty("postCount", postCount(u.guid));
        o.addProperty("followMe", viewer != null && u.follows.contains(viewer.guid));
        o.addProperty("isFollow", viewer != null && viewer.follows.contains(u.guid));
        String av = url(u.headPortrait);
        o.addProperty("avatarSmall", av);
        o.addProperty("avatarLarge", av);
        o.addProperty("avatar", av);
        o.addProperty("coverImage", url(u.coverImage));
        o.addProperty("createdAt", dateTime(u.createdAt));
        o.addProperty("verifyType", u.verifyType);
        o.addProperty("introduction", nz(u.introduction));
        o.addProperty("birthday", nz(u.birthday));
        o.addProperty("address", nz(u.address));
        JsonArray tags = new JsonArray();
        int i = 1;
        for (String t : u.tags) { JsonObject tg = new JsonObject(); tg.addProperty("id", i++); tg.addProperty("tagName", t); tags.add(tg); }
        o.add("userInfoTagsViewList", tags);
        o.addProperty("blackStatus", viewer != null && viewer.blacklist.contains(u.guid) ? 1 : 0);
        o.addProperty("unreadCountAmount", viewer != null && viewer == u ? unreadCount(u) : 0);
        return o;
    }

    long biFollowers(User u) {
        long n = 0;
        for (String g : u.follows) { User o = st.users.get(g); if (o != null && o.follows.contains(u.guid)) n++; }
        return n;
    }

    /** SCUserInfo (login / user token payload). created_at is left out on purpose (Date field in the app). */
    JsonObject userInfo(User u, Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", u.guid);
        o.addProperty("phone", nz(u.phone));
        o.addProperty("nickname", nz(u.nickname));
        o.addProperty("name", nz(u.nickname));
        o.addProperty("gender", u.gender == null ? "0" : u.gender);
        o.addProperty("headPortrait", url(u.headPortrait));
        JsonArray w = new JsonArray();
        for (String x : u.userWechats) w.add(com.google.gson.JsonParser.parseString(x));
        o.add("userWechats", w);
        if (s != null) {
            o.addProperty("token", s.token);
            o.addProperty("expiryTime", s.expiryTime);
        }
        o.addProperty("customerNumber", Math.abs((long) u.guid.hashCode()));
        o.addProperty("introduction", nz(u.introduction));
        o.addProperty("followersCount", st.fansCount(u.guid));
        o.addProperty("friendsCount", u.follows.size());
        o.addProperty("favoritesCount", likesReceived(u.guid));
        o.addProperty("birthday", nz(u.birthday));
        o.addProperty("address", nz(u.address));
        o.addProperty("unreadCountAmount", unreadCount(u));
        return o;
    }

    /** SCNewsV2. */
    JsonObject news(Article a) {
        User au = st.users.get(a.authorGuid);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", nz(a.title));
        o.addProperty("content", nz(a.content));
        o.addProperty("channelId", a.authorGuid);
        o.addProperty("channelName", au == null ? "" : nz(au.nickname));
        o.addProperty("channelHeadPortrait", au == null ? "" : url(au.headPortrait));
        o.addProperty("createDate", dateTime(a.publishTime));
        o.addProperty("publishTime", dateTime(a.publishTime));
        o.add("covers", images(a.covers));
        o.add("images", images(a.images));
        List<String> res = new ArrayList<>();
        for (Image i : a.covers) res.add(url(i.url));
        o.addProperty("resources", String.join(",", res));
        o.addProperty("video", a.video == null ? "" : url(a.video));
        o.addProperty("amountOfFavorites", a.favoritedBy.size());
        o.addProperty("amountOfComments", st.commentsWhere(c -> a.id.equals(c.articleId)).size());
        o.addProperty("shareUrl", base + "/h5/articles/" + a.id);
        o.addProperty("newsSubType", a.newsSubType);
        o.addProperty("type", a.type);
        o.addProperty("isRead", viewer != null && a.readBy.contains(viewer.guid));
        o.addProperty("isFavorites", viewer != null && a.favoritedBy.contains(viewer.guid));
        o.add("publisherUser", jier(au));
        return o;
    }

    /** SCReply (id/createdAt are the comment's). */
    JsonObject reply(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("createdAt", c.createdAt);
        o.addProperty("content", c.deleted ? "该评论已删除" : nz(c.content));
        o.addProperty("amountOfFavorites", c.likedBy.size());
        o.addProperty("amountOfReplies", replyCount(c));
        o.addProperty("isFavorites", viewer != null && c.likedBy.contains(viewer.guid));
        o.add("publisherUser", jier(st.users.get(c.userGuid)));
        return o;
    }

    long replyCount(Comment c) {
        if (c.kind != 0) return 0;
        return st.commentsWhere(r -> r.kind == 1 && r.commentId == c.id).size();
    }

    /** SCComment; replies to a reply carry the answered reply as sourceComment. */
    JsonObject comment(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("content", nz(c.content));
        o.addProperty("createdAt", c.createdAt);
        o.add("publisherUser", jier(st.users.get(c.userGuid)));
        o.addProperty("amountOfFavorites", c.likedBy.size());
        o.addProperty("amountOfReplies", replyCount(c));
        Comment src = c.kind != 0 && c.sourceId != 0 ? st.comments.get(c.sourceId) : null;
        if (src != null) o.add("sourceComment", reply(src));
        o.addProperty("isFavorites", viewer != null && c.likedBy.contains(viewer.guid));
        return o;
    }

    /** SCJierStatus. */
    JsonObject post(Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("content", nz(p.content));
        o.addProperty("createdAt", p.createdAt);
        o.addProperty("type", p.type);
        JsonArray fav = new JsonArray();
        for (String g : p.likedBy) { User u = st.users.get(g); if (u != null) fav.add(jier(u)); }
        o.add("favoriteUsers", fav);
        o.add("images", images(p.images));
        JsonArray cs = new JsonArray();
        for (Comment c : st.commentsWhere(c -> c.kind == 2 && c.postId == p.id)) cs.add(comment(c));
        o.add("commentViewList", cs);
        o.add("publisherUser", jier(st.users.get(p.userGuid)));
        o.addProperty("video", p.video == null ? "" : url(p.video));
        o.addProperty("voice", p.voice == null ? "" : p.voice);
        o.addProperty("shareUrl", base + "/h5/post/" + p.id);
        o.addProperty("isFavorites", viewer != null && p.likedBy.contains(viewer.guid));
        return o;
    }

    /** FollowsOrFans. */
    JsonObject followRow(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.guid);
        o.addProperty("nickName", nz(u.nickname));
        o.addProperty("introduction", nz(u.introduction));
        o.addProperty("userface", url(u.headPortrait));
        boolean iFollow = viewer != null && viewer.follows.contains(u.guid);
        boolean followsMe = viewer != null && u.follows.contains(viewer.guid);
        o.addProperty("status", iFollow && followsMe ? 2 : iFollow ? 1 : 0);
        o.addProperty("isFollow", iFollow);
        return o;
    }

    /** SCHotInfo. */
    JsonObject room(Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("title", r.title != null ? r.title : nz(r.naturalname));
        o.addProperty("hotType", r.hotType);
        o.add("user", jier(st.users.get(r.ownerGuid)));
        o.addProperty("creationdate", r.creationdate);
        o.addProperty("description", nz(r.description));
        JsonArray hk = new JsonArray();
        for (String g : r.housekeepers) { User u = st.users.get(g); if (u != null) hk.add(jier(u)); }
        o.add("housekeeperList", hk);
        o.addProperty("maxusers", r.maxusers);
        o.addProperty("name", nz(r.name));
        o.addProperty("naturalname", nz(r.naturalname));
        o.addProperty("roomid", r.roomid);
        o.addProperty("serviceid", r.serviceid);
        o.addProperty("subject", nz(r.subject));
        return o;
    }

    /** ChatHisMsg. */
    JsonObject chatMsg(ChatMsg m) {
        User u = st.users.get(m.userGuid);
        JsonObject o = new JsonObject();
        o.addProperty("messageid", m.messageid);
        o.addProperty("userId", m.userGuid);
        o.addProperty("nickName", u == null ? "" : nz(u.nickname));
        o.addProperty("userface", u == null ? "" : url(u.headPortrait));
        o.addProperty("creationdate", m.creationdate);
        o.addProperty("content", nz(m.content));
        return o;
    }

    // ---- notifications: comments/replies on the viewer's things, and likes of them ----

    /** Comments by others on the viewer's posts, and replies by others to the viewer's comments. */
    List<Comment> notifyComments(User u) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : st.comments.values()) {
            if (c.deleted || u.guid.equals(c.userGuid)) continue;
            if (c.kind == 2) {
                Post p = st.posts.get(c.postId);
                if (p != null && u.guid.equals(p.userGuid)) out.add(c);
            } else if (c.kind == 1) {
                Comment target = st.comments.get(c.sourceId != 0 ? c.sourceId : c.commentId);
                if (target != null && u.guid.equals(target.userGuid)) out.add(c);
            } else if (c.kind == 0) {
                Article a = st.articles.get(c.articleId);
                if (a != null && u.guid.equals(a.authorGuid)) out.add(c);
            }
        }
        out.sort((x, y) -> Long.compare(y.createdAt, x.createdAt));
        return out;
    }

    long unreadCount(User u) {
        long n = 0;
        for (Comment c : notifyComments(u)) if (!c.readBy.contains(u.guid)) n++;
        return n;
    }

    /** NFReply; objectType 1 = article, 2 = post. */
    JsonObject nfReply(Comment c, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("objectType", c.kind == 2 ? 1 : 0);   // the app's SCNotifyComment types: 0 article, 1 post
        o.addProperty("readStatus", c.readBy.contains(u.guid) ? 1 : 0);
        o.addProperty("content", nz(c.content));
        o.addProperty("createdAt", c.createdAt);
        Comment target = c.kind == 1 ? st.comments.get(c.sourceId != 0 ? c.sourceId : c.commentId) : null;
        if (target != null) o.add("sourceCommentView", reply(target));
        o.add("publisherUser", jier(st.users.get(c.userGuid)));
        if (c.articleId != null && st.articles.containsKey(c.articleId)) o.add("article", news(st.articles.get(c.articleId)));
        if (c.kind == 2 && st.posts.containsKey(c.postId)) o.add("posts", post(st.posts.get(c.postId)));
        return o;
    }

    static String nz(String s) { return s == null ? "" : s; }
}
