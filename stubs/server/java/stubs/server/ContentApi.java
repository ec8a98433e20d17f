// Stand-in for the app's backend (the real content server can't be had here): articles, comments,
// replies, likes/favourites, follows, blacklist, reports, user statistics, posts ("Jier" statuses),
// message-centre notifications, hot chat rooms and their history.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import stubs.server.State.*;
import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Req;

import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

class ContentApi {
    static final String MA = "/milazo/app/v1";
    static final String IC = "/information/center";
    static final String UC = "/user/center/v1";

    static void register(StubServer s) {
        State st = s.state;

        // ---------------- articles ----------------
        s.on("app", "GET", MA + "/articles", r -> {
            String userId = r.str("userId");
            List<Article> all = new ArrayList<>();
            for (Article a : st.articles.values()) if (userId == null || userId.isEmpty() || userId.equals(a.authorGuid)) all.add(a);
            all.sort((x, y) -> Long.compare(y.publishTime, x.publishTime));
            JsonArray out = new JsonArray();
            Json v = r.views();
            for (Article a : page(all, r.num("pageNum", 1), r.num("pageSize", 10))) out.add(v.news(a));
            return ok(out);
        });

        s.on("app", "GET", MA + "/articles/{articleId}", r -> {
            Article a = article(st, r.vars.get("articleId"));
            User u = r.viewer();
            if (u != null) a.readBy.add(u.guid);
            return ok(r.views().news(a));
        });

        s.on("app", "GET", MA + "/articles/favorites", r -> {
            User u = r.user();
            List<Article> all = new ArrayList<>();
            for (Like l : likesBy(st, u.guid, 1)) { Article a = st.articles.get(l.objectId); if (a != null) all.add(a); }
            JsonArray out = new JsonArray();
            for (Article a : page(all, r.num("pageNum", 1), r.num("pageSize", 10))) out.add(r.views().news(a));
            return ok(out);
        });

        s.on("app", "POST", MA + "/articles/favorites", r -> {
            User u = r.user();
            Article a = article(st, r.need("targetId", "targetId"));
            boolean add = action(r);
            toggle(st, a.favoritedBy, u, add, 1, a.id, a.authorGuid);
            return ok(counts(a.favoritedBy.size(), add), add ? "收藏成功" : "已取消收藏");
        });

        s.on("app", "GET", MA + "/articles/{articleId}/comments", r -> {
            Article a = article(st, r.vars.get("articleId"));
            return ok(comments(r, st.commentsWhere(c -> c.kind == 0 && a.id.equals(c.articleId))));
        });

        s.on("app", "POST", MA + "/articles/comments", r -> {
            User u = r.user();
            Article a = article(st, r.need("articleId", "articleId"));
            Comment c = newComment(st, u, content(r, 140));
            c.kind = 0; c.articleId = a.id;
            Push.notify(u, a.authorGuid, 1, "评论了你的文章：" + c.content);
            return ok(r.views().comment(c), "评论成功");
        });

        // ---------------- replies (2nd level) ----------------
        s.on("app", "GET", MA + "/replies/comments", r -> {
            long cid = r.num("commentId", 0);
            Comment main = st.comments.get(cid);
            if (main == null || main.deleted) throw new ApiError(422, "评论不存在");
            return ok(comments(r, st.commentsWhere(c -> c.kind == 1 && c.commentId == cid)));
        });

        s.on("app", "POST", MA + "/replies/comments", r -> {
            User u = r.user();
            Comment target = comment(st, r.num("commentId", 0));
            if (target.kind == 2) throw new ApiError(422, "评论不存在");
            Comment c = newComment(st, u, content(r, 140));
            c.kind = 1; c.articleId = target.articleId;
            c.commentId = target.kind == 0 ? target.id : target.commentId;
            c.sourceId = target.kind == 0 ? 0 : target.id;
            Push.notify(u, target.userGuid, 1, "回复了你的评论：" + c.content);
            return ok(r.views().comment(c), "回复成功");
        });

        s.on("app", "DELETE", MA + "/replies/{id}", r -> {
            User u = r.user();
            Comment c = comment(st, parseLong(r.vars.get("id")));
            if (!u.guid.equals(c.userGuid)) throw new ApiError(422, "只能删除自己的评论");
            c.deleted = true;
            for (Comment x : st.comments.values()) if (x.kind == 1 && x.commentId == c.id) x.deleted = true;
            return ok(null, "删除成功");
        });

        s.on("app", "POST", MA + "/replies/favorites", r -> {
            User u = r.user();
            Comment c = comment(st, r.num("targetId", 0));
            boolean add = action(r);
            toggle(st, c.likedBy, u, add, 3, "" + c.id, c.userGuid);
            return ok(counts(c.likedBy.size(), add), add ? "点赞成功" : "已取消点赞");
        });

        // ---------------- reports ----------------
        s.on("app", "POST", MA + "/report", r -> {
            User u = r.user();
            Comment c = comment(st, r.num("id", 0));
            report(st, u, "comment", "" + c.id, c.userGuid, r.str("reason"), null);
            return ok(null, "举报成功");
        });

        s.on("app", "GET", MA + "/report/check", r -> {
            User u = r.user();
            String type = Json.nz(r.str("type")), id = Json.nz(r.str("id")), who = Json.nz(r.str("beReportedUser"));
            boolean done = false;
            for (Report x : st.reports)
                if (u.guid.equals(x.reporter) && type.equals(x.type) && id.equals(Json.nz(x.targetId)) && who.equals(Json.nz(x.beReportedUser))) done = true;
            return ok(new com.google.gson.JsonPrimitive(done));
        });

        s.on("app", "POST", MA + "/report/many", r -> {
            User u = r.user();
            String type = r.need("type", "举报类型"), id = r.str("id"), who = r.str("beReportedUser");
            if ("0".equals(id)) id = null;
            if (id == null && (who == null || who.isEmpty())) throw new ApiError(422, "举报对象不能为空");
            for (Report x : st.reports)
                if (u.guid.equals(x.reporter) && type.equals(x.type) && Json.nz(id).equals(Json.nz(x.targetId)) && Json.nz(who).equals(Json.nz(x.beReportedUser)))
                    throw new ApiError(422, "不能重复举报");
            if (r.str("reason") == null && Json.nz(r.str("otherReason")).isEmpty()) throw new ApiError(422, "请选择举报原因");
            report(st, u, type, id, who, r.str("reason"), r.str("otherReason"));
            return ok(null, "举报成功");
        });

        // ---------------- users, follows, blacklist ----------------
        s.on("app", "GET", MA + "/users/{id}/statistic", r -> ok(r.views().jier(user(st, r.vars.get("id")))));

        s.on("app", "POST", MA + "/fans", r -> {
            User u = r.user();
            User t = user(st, r.need("targetId", "targetId"));
            if (t == u) throw new ApiError(422, "不能关注自己");
            boolean add = action(r);
            if (add && u.follows.contains(t.guid)) throw new ApiError(422, "已经关注了该用户");
            if (!add && !u.follows.contains(t.guid)) throw new ApiError(422, "没有关注该用户");
            if (add) u.follows.add(t.guid); else u.follows.remove(t.guid);
            if (add) Push.notify(u, t.guid, 0, "关注了你");
            return ok(r.views().jier(t), add ? "关注成功" : "已取消关注");
        });

        s.on("app", "GET", MA + "/fans/follow", r -> {
            User who = listOwner(st, r);
            List<User> all = new ArrayList<>();
            for (String g : who.follows) { User x = st.users.get(g); if (x != null) all.add(x); }
            return ok(followRows(r, all));
        });

        s.on("app", "GET", MA + "/fans/page", r -> {
            User who = listOwner(st, r);
            List<User> all = new ArrayList<>();
            for (User x : st.users.values()) if (x.follows.contains(who.guid)) all.add(x);
            return ok(followRows(r, all));
        });

        s.on("app", "POST", MA + "/blacklist", r -> {
            User u = r.user();
            User t = user(st, r.need("pullBlackUserId", "pullBlackUserId"));
            if (t == u) throw new ApiError(422, "不能拉黑自己");
            u.blacklist.add(t.guid);
            u.follows.remove(t.guid);
            return ok(null, "已加入黑名单");
        });

        s.on("app", "DELETE", MA + "/blacklist/{id}", r -> {
            User u = r.user();
            if (!u.blacklist.remove(r.vars.get("id"))) throw new ApiError(422, "该用户不在黑名单中");
            return ok(null, "已移出黑名单");
        });

        // ---------------- posts ----------------
        s.on("app", "GET", MA + "/posts", r -> {
            User viewer = r.viewer();
            String userId = r.str("userId");
            long lastId = r.num("lastId", 0);
            List<Post> all = new ArrayList<>();
            for (Post p : st.posts.values()) {
                if (p.deleted || (lastId > 0 && p.id >= lastId)) continue;
                if (userId != null && !userId.isEmpty() && !userId.equals(p.userGuid)) continue;
                if (viewer != null && viewer.blacklist.contains(p.userGuid)) continue;
                all.add(p);
            }
            all.sort((x, y) -> Long.compare(y.id, x.id));
            JsonArray out = new JsonArray();
            for (Post p : page(all, 1, r.num("pageSize", 10))) out.add(r.views().post(p));
            return ok(out);
        });

        s.on("app", "GET", MA + "/posts/{id}", r -> ok(r.views().post(post(st, r.vars.get("id")))));

        s.on("app", "DELETE", MA + "/posts/{postId}", r -> {
            User u = r.user();
            Post p = post(st, r.vars.get("postId"));
            if (!u.guid.equals(p.userGuid)) throw new ApiError(422, "只能删除自己的动态");
            p.deleted = true;
            return ok(null, "删除成功");
        });

        s.on("app", "POST", MA + "/posts", r -> {
            User u = r.user();
            String content = Json.nz(r.str("content")).trim();
            JsonElement imgs = r.elem("images");
            List<String> urls = new ArrayList<>();
            if (imgs != null && imgs.isJsonArray()) for (JsonElement e : imgs.getAsJsonArray()) urls.add(e.getAsString());
            else if (imgs != null && !imgs.isJsonNull()) urls.add(imgs.getAsString());
            if (content.isEmpty() && urls.isEmpty()) throw new ApiError(422, "内容不能为空");
            if (content.length() > 500) throw new ApiError(422, "内容不能超过500个字");
            if (urls.size() > 9) throw new ApiError(422, "最多上传9张图片");
            Post p = new Post();
            p.id = st.nextId(); p.userGuid = u.guid; p.content = content; p.createdAt = State.now();
            p.type = urls.isEmpty() ? 0 : 5;
            for (String url : urls) {
                Image i = new Image();
                i.url = AccountApi.localUrl(s, url);
                Upload up = i.url.startsWith("/files/up/") ? st.uploads.get(i.url.substring("/files/up/".length())) : null;
                if (up != null) sizeOf(i, up.bytes);
                i.thumbUrl = i.url;
                p.images.add(i);
            }
            st.posts.put(p.id, p);
            return ok(r.views().post(p), "发布成功");
        });

        s.on("app", "POST", MA + "/posts/favorites", r -> {
            User u = r.user();
            Post p = post(st, r.need("targetId", "targetId"));
            boolean add = action(r);
            toggle(st, p.likedBy, u, add, 2, "" + p.id, p.userGuid);
            return ok(r.views().jier(u), add ? "点赞成功" : "已取消点赞");
        });

        s.on("app", "POST", MA + "/posts/comments", r -> {
            User u = r.user();
            long target = r.num("targetId", 0);
            int type = (int) r.num("type", 0);
            Comment c = newComment(st, u, content(r, 140));
            c.kind = 2;
            if (type == 1) {
                Comment src = st.comments.get(target);
                if (src == null || src.deleted || src.kind != 2) { st.comments.remove(c.id); throw new ApiError(422, "评论不存在"); }
                c.postId = src.postId; c.sourceId = src.id;
            } else {
                Post p = st.posts.get(target);
                if (p == null || p.deleted) { st.comments.remove(c.id); throw new ApiError(422, "动态不存在"); }
                c.postId = p.id;
            }
            Push.notify(u, type == 1 ? st.comments.get(target).userGuid : st.posts.get(c.postId).userGuid, 1, "评论了你的动态：" + c.content);
            return ok(r.views().comment(c), "评论成功");
        });

        // ---------------- message centre ----------------
        s.on("app", "GET", MA + "/replies/list", r -> {
            User u = r.user();
            Json v = r.views();
            List<Comment> all = v.notifyComments(u);
            JsonArray list = new JsonArray();
            for (Comment c : page(all, r.num("pageNum", 1), r.num("pageSize", 10))) list.add(v.nfReply(c, u));
            JsonObject o = new JsonObject();
            o.addProperty("unreadCount", v.unreadCount(u));
            o.add("replys", list);
            return ok(o);
        });

        s.on("app", "POST", MA + "/replies/list", r -> {
            User u = r.user();
            for (JsonElement e : asArray(r.body())) {
                Comment c = st.comments.get(e.isJsonPrimitive() ? e.getAsLong() : 0L);
                if (c != null) c.readBy.add(u.guid);
            }
            return ok();
        });

        s.on("app", "GET", MA + "/favourite", r -> {
            User u = r.user();
            Json v = r.views();
            List<Like> all = likesOn(st, u.guid);
            long unread = 0;
            for (Like l : all) if (!l.read) unread++;
            JsonArray list = new JsonArray();
            for (Like l : page(all, r.num("pageNum", 1), r.num("pageSize", 10))) list.add(nfFavourite(st, v, l));
            JsonObject o = new JsonObject();
            o.addProperty("unreadCount", unread);
            o.add("favouriteList", list);
            return ok(o);
        });

        s.on("app", "POST", MA + "/favourite", r -> {
            User u = r.user();
            for (JsonElement e : asArray(r.body())) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                String who = o.has("userId") ? o.get("userId").getAsString() : null, obj = o.has("objectId") ? o.get("objectId").getAsString() : null;
                int type = o.has("type") ? o.get("type").getAsInt() : 0;
                for (Like l : likesOn(st, u.guid))
                    if ((who == null || who.equals(l.userGuid)) && (obj == null || obj.equals(l.objectId)) && (type == 0 || type == l.type)) l.read = true;
            }
            return ok();
        });

        // ---------------- hot rooms ----------------
        s.on("app", "GET", UC + "/openfire/rooms", r -> {
            List<Room> all = new ArrayList<>(st.rooms.values());
            JsonArray out = new JsonArray();
            for (Room rm : page(all, r.num("pageNum", 1), r.num("pageSize", 10))) out.add(r.views().room(rm));
            return ok(out);
        });

        s.on("app", "GET", UC + "/openfire/recommendroom", r -> {
            JsonArray out = new JsonArray();
            for (Room rm : st.rooms.values()) if (rm.recommended) out.add(r.views().room(rm));
            return ok(out);
        });

        s.on("app", "GET", UC + "/openfire/history_message", r -> {
            String ident = r.need("roomIdentification", "roomIdentification");
            Room room = null;
            for (Room rm : st.rooms.values()) if (ident.equals(rm.name) || ident.equals("" + rm.roomid) || ident.equals(rm.naturalname)) room = rm;
            if (room == null) throw new ApiError(422, "聊天室不存在");
            boolean hk = r.num("isHousekeeperRecord", 0) == 1;
            long lastId = r.num("lastMessageId", 0);
            List<ChatMsg> all = new ArrayList<>();
            for (ChatMsg m : room.messages) if (m.housekeeper == hk && (lastId <= 0 || m.messageid < lastId)) all.add(m);
            all.sort((x, y) -> Long.compare(y.messageid, x.messageid));
            JsonArray out = new JsonArray();
            for (ChatMsg m : page(all, 1, r.num("pageSize", 20))) out.add(r.views().chatMsg(m));
            return ok(out);
        });

        // ---------------- information centre (V1 article statistics / liveness) ----------------
        s.on("app", "GET", IC + "/user/statistics/{articleId}", r -> {
            Article a = article(st, r.vars.get("articleId"));
            User u = r.viewer();
            JsonObject o = new JsonObject();
            o.addProperty("isLike", u != null && a.zanBy.contains(u.guid) ? 1 : 0);
            o.addProperty("likeAmount", a.zanBy.size());
            o.addProperty("isCollect", u != null && a.favoritedBy.contains(u.guid) ? 1 : 0);
            return ok(o);
        });

        // V1 news lists (no caller in the app today): businessObj {pageNo, pageSize, result:[SCNews]}
        s.on("app", "GET", IC + "/app/informations", r -> newsV1(st, r, false));
        s.on("app", "GET", IC + "/user/liveness/page", r -> newsV1(st, r, true));

        s.on("app", "POST", IC + "/user/liveness/addition", r -> liveness(st, r, true));
        s.on("app", "DELETE", IC + "/user/liveness/delete", r -> liveness(st, r, false));
        s.on("app", "POST", IC + "/user/liveness/delete", r -> liveness(st, r, false));
    }

    // ---------------------------------------------------------------- helpers

    static StubServer.Reply liveness(State st, Req r, boolean add) {
        User u = r.user();
        Article a = article(st, r.need("livenessId", "livenessId"));
        int type = (int) r.num("type", 1);
        if (type == 1) toggleQuiet(a.zanBy, u, add);
        else toggle(st, a.favoritedBy, u, add, 1, a.id, a.authorGuid);
        return ok(counts(type == 1 ? a.zanBy.size() : a.favoritedBy.size(), add));
    }

    static StubServer.Reply newsV1(State st, Req r, boolean focus) {
        User u = focus ? r.user() : r.viewer();
        String channel = r.str("channelId");
        List<Article> all = new ArrayList<>();
        for (Article a : st.articles.values()) {
            if (channel != null && !channel.isEmpty() && !channel.equals(a.authorGuid)) continue;
            if (focus && !a.zanBy.contains(u.guid) && !a.favoritedBy.contains(u.guid)) continue;
            all.add(a);
        }
        all.sort((x, y) -> Long.compare(y.publishTime, x.publishTime));
        long start = Math.max(0, r.num("startRow", 0)), size = r.num("pageSize", 10);
        Json v = r.views();
        JsonArray list = new JsonArray();
        for (int i = (int) start; i < all.size() && i < start + size; i++) {
            Article a = all.get(i);
            User au = st.users.get(a.authorGuid);
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("title", a.title);
            o.addProperty("channelName", au == null ? "" : Json.nz(au.nickname));
            o.addProperty("channelId", a.authorGuid);
            o.addProperty("channelHeadPortrait", au == null ? "" : v.url(au.headPortrait));
            List<String> res = new ArrayList<>();
            for (Image im : a.covers) res.add(v.url(im.url));
            o.addProperty("resources", String.join(",", res));
            o.addProperty("video", a.video == null ? "" : v.url(a.video));
            o.addProperty("createDate", Json.dateTime(a.publishTime));
            o.addProperty("likeAmount", "" + a.zanBy.size());
            o.addProperty("isRead", u != null && a.readBy.contains(u.guid));
            o.addProperty("style", a.type == 2 ? 4 : a.covers.isEmpty() ? 1 : a.covers.size() == 1 ? 2 : 3);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", start / Math.max(1, size) + 1);
        o.addProperty("pageSize", size);
        o.add("result", list);
        return ok(o);
    }

    static void toggleQuiet(Set<String> set, User u, boolean add) { if (add) set.add(u.guid); else set.remove(u.guid); }

    /** Adds/removes the like and keeps the like log (for the message centre) in step. type: 1 article, 2 post, 3 comment. */
    static void toggle(State st, Set<String> set, User u, boolean add, int type, String objectId, String ownerGuid) {
        if (add == set.contains(u.guid)) return;   // already in that state: idempotent
        if (add) {
            set.add(u.guid);
            Push.notify(u, ownerGuid, 2, "赞了你");
            Like l = new Like();
            l.type = type; l.objectId = objectId; l.userGuid = u.guid; l.ownerGuid = ownerGuid; l.createdAt = State.now();
            st.likeLog.add(l);
        } else {
            set.remove(u.guid);
            st.likeLog.removeIf(l -> l.type == type && l.objectId.equals(objectId) && l.userGuid.equals(u.guid));
        }
    }

    static JsonObject counts(long n, boolean state) {
        JsonObject o = new JsonObject();
        o.addProperty("amountOfFavorites", n);
        o.addProperty("isFavorites", state);
        return o;
    }

    /** action: the client's current state, 0 = not yet (so add), 1 = already (so remove). */
    static boolean action(Req r) {
        String a = r.str("action");
        if (a == null) throw new ApiError(422, "action不能为空");
        if (!a.equals("0") && !a.equals("1")) throw new ApiError(422, "action格式错误");
        return a.equals("0");
    }

    static List<Like> likesBy(State st, String guid, int type) {
        List<Like> out = new ArrayList<>();
        for (int i = st.likeLog.size() - 1; i >= 0; i--) { Like l = st.likeLog.get(i); if (l.type == type && l.userGuid.equals(guid)) out.add(l); }
        return out;
    }

    /** Likes by others on the user's articles, posts and comments, newest first. */
    static List<Like> likesOn(State st, String guid) {
        List<Like> out = new ArrayList<>();
        for (Like l : st.likeLog) if (guid.equals(l.ownerGuid) && !guid.equals(l.userGuid)) out.add(l);
        out.sort(Comparator.comparingLong((Like l) -> l.createdAt).reversed());
        return out;
    }

    static JsonObject nfFavourite(State st, Json v, Like l) {
        JsonObject o = new JsonObject();
        o.addProperty("type", l.type);
        o.addProperty("createdAt", l.createdAt);
        o.add("publisherUser", v.jier(st.users.get(l.userGuid)));
        if (l.type == 1 && st.articles.containsKey(l.objectId)) o.add("article", v.news(st.articles.get(l.objectId)));
        if (l.type == 2) { Post p = st.posts.get(parseLong(l.objectId)); if (p != null) o.add("post", v.post(p)); }
        if (l.type == 3) {
            Comment c = st.comments.get(parseLong(l.objectId));
            if (c != null) {
                o.add("sourceCommentView", v.reply(c));
                if (c.articleId != null && st.articles.containsKey(c.articleId)) o.add("article", v.news(st.articles.get(c.articleId)));
            }
        }
        return o;
    }

    static JsonArray comments(Req r, List<Comment> all) {
        long lastId = r.num("lastId", 0);
        List<Comment> sel = new ArrayList<>();
        for (Comment c : all) if (lastId <= 0 || c.id < lastId) sel.add(c);
        sel.sort((x, y) -> Long.compare(y.id, x.id));
        JsonArray out = new JsonArray();
        for (Comment c : page(sel, 1, r.num("pageSize", 10))) out.add(r.views().comment(c));
        return out;
    }

    static JsonArray followRows(Req r, List<User> all) {
        JsonArray out = new JsonArray();
        for (User x : page(all, r.num("pageNum", 1), r.num("pageSize", 10))) out.add(r.views().followRow(x));
        return out;
    }

    static User listOwner(State st, Req r) {
        String uid = r.str("uid");
        if (uid == null || uid.isEmpty()) return r.user();
        return user(st, uid);
    }

    static Comment newComment(State st, User u, String content) {
        Comment c = new Comment();
        c.id = st.nextId(); c.userGuid = u.guid; c.content = content; c.createdAt = State.now();
        st.comments.put(c.id, c);
        return c;
    }

    static String content(Req r, int max) {
        String c = r.str("content");
        if (c == null || c.trim().isEmpty()) throw new ApiError(422, "评论内容不能为空");
        c = c.trim();
        if (c.length() > max) throw new ApiError(422, "评论不能超过" + max + "个字");
        return c;
    }

    static void report(State st, User u, String type, String id, String who, String reason, String other) {
        Report x = new Report();
        x.id = st.nextId(); x.createdAt = State.now(); x.reporter = u.guid; x.type = type; x.targetId = id;
        x.beReportedUser = who; x.reason = reason; x.otherReason = other;
        st.reports.add(x);
    }

    static JsonArray asArray(JsonElement b) {
        if (b.isJsonArray()) return b.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (!b.isJsonNull()) a.add(b);
        return a;
    }

    static Article article(State st, String id) {
        Article a = id == null ? null : st.articles.get(id);
        if (a == null) throw new ApiError(422, "文章不存在");
        return a;
    }

    static Comment comment(State st, long id) {
        Comment c = st.comments.get(id);
        if (c == null || c.deleted) throw new ApiError(422, "评论不存在");
        return c;
    }

    static Post post(State st, String id) {
        Post p = st.posts.get(parseLong(id));
        if (p == null || p.deleted) throw new ApiError(422, "动态不存在");
        return p;
    }

    static User user(State st, String guid) {
        User u = guid == null ? null : st.users.get(guid);
        if (u == null) throw new ApiError(422, "用户不存在");
        return u;
    }

    static long parseLong(String s) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return -1; }
    }

    /** Reads the pixel size of an uploaded PNG/JPEG, if ImageIO can. */
    static void sizeOf(Image i, byte[] bytes) {
        try {
            java.awt.image.BufferedImage b = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (b != null) { i.width = b.getWidth(); i.height = b.getHeight(); }
        } catch (Exception ignored) { }
    }
}
