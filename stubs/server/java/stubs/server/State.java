// Stand-in for the app's backend (the real server can't be had here): the in-memory state of the
// stand-in server, loaded from the seed JSON and changed only by requests.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/** All server data. Every handler runs under the server's single lock, so plain collections are fine. */
public class State {
    public static class User {
        public String guid, phone, password, nickname, introduction, gender, birthday, address, headPortrait, coverImage;
        public boolean needsSms, author;
        public int verifyType;
        public long points, createdAt;
        public String lastCheckinDay;
        public List<String> userWechats = new ArrayList<>();
        public Set<String> follows = new LinkedHashSet<>();   // guids this user follows
        public Set<String> blacklist = new LinkedHashSet<>();
        public List<String> tags = new ArrayList<>();
    }

    public static class Image { public String url, thumbUrl, desc; public int width = 640, height = 480; }

    public static class Article {
        public String id, authorGuid, title, content, video;
        public int type, newsSubType;
        public long publishTime, daysAgo;
        public List<Image> covers = new ArrayList<>(), images = new ArrayList<>();
        public Set<String> favoritedBy = new LinkedHashSet<>(), readBy = new LinkedHashSet<>(), zanBy = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();   // seed only; moved into State.comments
    }

    /** kind: 0 article comment, 1 reply (commentId = main comment, sourceId = answered reply or 0), 2 post comment. */
    public static class Comment {
        public long id, commentId, sourceId, postId, createdAt;
        public int kind;
        public String articleId, userGuid, content;
        public boolean deleted;
        public Set<String> likedBy = new LinkedHashSet<>();
        public Set<String> readBy = new LinkedHashSet<>();
        public List<Comment> replies = new ArrayList<>();   // seed only
    }

    public static class Post {
        public long id, createdAt, daysAgo;
        public int type;
        public String userGuid, content, video, voice;
        public boolean deleted;
        public List<Image> images = new ArrayList<>();
        public Set<String> likedBy = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();   // seed only
    }

    public static class Room {
        public int roomid, serviceid = 1, maxusers = 200, hotType;
        public String name, naturalname, title, subject, description, ownerGuid, creationdate;
        public List<String> housekeepers = new ArrayList<>();
        public boolean recommended;
        public List<ChatMsg> messages = new ArrayList<>();
    }

    public static class ChatMsg { public long messageid; public String userGuid, content, creationdate; public boolean housekeeper; }

    public static class Prop { public String id, name; }
    public static class SkuType { public String id, type, typeName; public List<Prop> properties = new ArrayList<>(); }
    public static class Sku {
        public String id, specImage;
        public Map<String, String> props = new LinkedHashMap<>();   // typeId -> propertyId
        public long stock, priceAccpoints;
        public double priceCurrency;
        public boolean putaway = true;
    }
    public static class Goods {
        public String id, name, category, description, introduce, image;
        public List<String> detailImages = new ArrayList<>();
        public List<SkuType> types = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
        public boolean putaway = true;
    }
    public static class Banner { public String id, goodsId, image, name, url; public int connectionType = 2, compositor; public long clicks; }
    public static class Area { public String id, parentId, name; public int level; }

    public static class Address {
        public String id, uid, recieverName, recieverPhone, deliveryAddress, province, provinceId, city, cityId, area, areaId, tags;
        public int isDefault;
        public long createDate, updateDate;
    }
    public static class CartItem { public String id, uid, skuId; public long num; public int channel = 3; public long createdAt; }
    public static class OrderLine { public String skuId, goodsId, goodsName, specImage; public long num, priceAccpoints; public double rebate; }
    public static class Order {
        public String id, orderNo, uid;
        public long createdAt, integral;
        public int status = 1, paymentType = 3, channel = 3, buyWay;
        public boolean deleted;
        public Address address;
        public List<OrderLine> lines = new ArrayList<>();
        public String expressCode = "", expressName = "", expressNo = "";
        public int expressStatus;
        public List<String[]> traces = new ArrayList<>();   // {acceptStation, acceptTime}, oldest first
    }
    public static class PointRecord { public long id, points, createdAt; public String uid, type, description; }
    /** One like/favourite, kept for the message centre. type: 1 article, 2 post, 3 comment. */
    public static class Like { public int type; public String objectId, userGuid, ownerGuid; public long createdAt; public boolean read; }
    public static class Session { public String token, guid; public long expiryTime; public boolean revoked; }
    public static class Sms { public String phone, code; public long sentAt; public boolean used; }
    public static class Report { public long id, createdAt; public String reporter, type, targetId, beReportedUser, reason, otherReason; }
    public static class Feedback { public long id, createdAt; public String uid, contactWay, content, accounts; }
    public static class Upload { public String name, contentType; public byte[] bytes; }

    /** The seed file's shape. */
    static class Seed {
        List<User> users = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<String[]> follows = new ArrayList<>();
        Map<String, String> rewardCodes = new LinkedHashMap<>();   // redeem code -> points
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Article> articles = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final Map<Long, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Area> areas = new ArrayList<>();
    public final Map<String, Address> addresses = new LinkedHashMap<>();
    public final Map<String, CartItem> cart = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Like> likeLog = new ArrayList<>();
    public final List<PointRecord> pointRecords = new ArrayList<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Sms> outbox = new LinkedHashMap<>();     // phone -> last code sent
    public final List<Sms> smsLog = new ArrayList<>();
    public final Map<String, Long> smsVerified = new LinkedHashMap<>();   // phone -> last successful sms/verify (412 second step)
    public final List<Report> reports = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    public final Map<String, String> rewardCodes = new LinkedHashMap<>();
    public final Set<String> usedRewardCodes = new LinkedHashSet<>();
    public final Map<String, String> devices = new LinkedHashMap<>();   // guid -> appTopic/version

    /** Seconds a login token stays valid (tests may lower it). */
    public long tokenTtlSeconds = 7 * 24 * 3600;
    /** Seconds after expiry during which /refresh/token still accepts the old token. */
    public long refreshGraceSeconds = 30L * 24 * 3600;
    /** Seconds an SMS code stays valid. */
    public long smsTtlSeconds = 300;

    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    public long nextId() { return ids.incrementAndGet(); }
    public static long now() { return System.currentTimeMillis(); }
    public static long nowSec() { return System.currentTimeMillis() / 1000; }

    public static State load(Path seedFile) throws IOException {
        State s = new State();
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            s.apply(new Gson().fromJson(r, Seed.class));
        }
        return s;
    }

    private void apply(Seed seed) {
        long t = now();
        for (User u : seed.users) {
            if (u.guid == null) u.guid = newGuid();
            if (u.createdAt == 0) u.createdAt = t - 86400000L * 100;
            users.put(u.guid, u);
            if (u.points != 0) {
                PointRecord r = new PointRecord();
                r.id = nextId(); r.uid = u.guid; r.points = u.points; r.type = "initial"; r.description = "初始积分"; r.createdAt = u.createdAt;
                pointRecords.add(r);
            }
        }
        for (String[] f : seed.follows) users.get(f[0]).follows.add(f[1]);
        for (Article a : seed.articles) {
            a.publishTime = t - a.daysAgo * 86400000L - 3600000L;
            articles.put(a.id, a);
            for (Comment c : a.comments) {
                c.kind = 0; c.articleId = a.id;
                addSeedComment(c, t);
                for (Comment r : c.replies) { r.kind = 1; r.articleId = a.id; r.commentId = c.id; addSeedComment(r, t); }
            }
            a.comments = new ArrayList<>();
        }
        for (Post p : seed.posts) {
            if (p.id == 0) p.id = nextId();
            p.createdAt = t - p.daysAgo * 86400000L - 7200000L + p.id;
            if (p.type == 0 && !p.images.isEmpty()) p.type = 5;
            posts.put(p.id, p);
            for (Comment c : p.comments) { c.kind = 2; c.postId = p.id; addSeedComment(c, t); }
            p.comments = new ArrayList<>();
        }
        for (Room r : seed.rooms) {
            if (r.creationdate == null) r.creationdate = Json.dateTime(t - 86400000L * 10);
            for (ChatMsg m : r.messages) { if (m.messageid == 0) m.messageid = nextId(); if (m.creationdate == null) m.creationdate = Json.dateTime(t - 60000); }
            rooms.put(r.roomid, r);
        }
        for (Goods g : seed.goods) goods.put(g.id, g);
        banners.addAll(seed.banners);
        areas.addAll(seed.areas);
        for (Address a : seed.addresses) { if (a.id == null) a.id = "" + nextId(); a.createDate = a.updateDate = t; addresses.put(a.id, a); }
        for (Order o : seed.orders) { o.createdAt = t - 86400000L * (5 + 30 * orders.size()); orders.put(o.id, o); }
        rewardCodes.putAll(seed.rewardCodes);
        for (Article a : articles.values()) for (String g : a.favoritedBy) seedLike(1, a.id, g, a.authorGuid, t);
        for (Post p : posts.values()) for (String g : p.likedBy) seedLike(2, "" + p.id, g, p.userGuid, t);
        for (Comment c : comments.values()) for (String g : c.likedBy) seedLike(3, "" + c.id, g, c.userGuid, t);
        ids.set(Math.max(ids.get(), 100000));
    }

    private void seedLike(int type, String id, String guid, String owner, long t) {
        Like l = new Like();
        l.type = type; l.objectId = id; l.userGuid = guid; l.ownerGuid = owner; l.createdAt = t - 1800000L; l.read = true;
        likeLog.add(l);
    }

    private void addSeedComment(Comment c, long t) {
        if (c.id == 0) c.id = nextId();
        if (c.createdAt == 0) c.createdAt = t - 3600000L + c.id;
        comments.put(c.id, c);
    }

    public String newGuid() { return UUID.randomUUID().toString().replace("-", ""); }

    public String smsCode() { return String.format("%06d", random.nextInt(1000000)); }

    public String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public Session newSession(User u) {
        Session s = new Session();
        s.token = newToken();
        s.guid = u.guid;
        s.expiryTime = nowSec() + tokenTtlSeconds;
        sessions.put(s.token, s);
        Xmpp.account(u.guid, s.token);
        return s;
    }

    /** Current (non-revoked, unexpired) session of a user, if any. */
    public Session sessionOf(String guid) {
        Session best = null;
        for (Session s : sessions.values())
            if (!s.revoked && s.guid.equals(guid) && s.expiryTime > nowSec()) best = s;
        return best;
    }

    /** Marks every token of the phone's user as expired now (for tests of the 4002 flow). */
    public void expireTokens(String phone) {
        User u = userByPhone(phone);
        if (u == null) return;
        for (Session s : sessions.values()) if (s.guid.equals(u.guid)) s.expiryTime = nowSec() - 1;
    }

    public List<Comment> commentsWhere(java.util.function.Predicate<Comment> p) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) if (!c.deleted && p.test(c)) out.add(c);
        return out;
    }

    public long fansCount(String guid) {
        long n = 0;
        for (User u : users.values()) if (u.follows.contains(guid)) n++;
        return n;
    }

    public void addPoints(User u, long points, String type, String description) {
        u.points += points;
        PointRecord r = new PointRecord();
        r.id = nextId(); r.uid = u.guid; r.points = points; r.type = type; r.description = description; r.createdAt = now();
        pointRecords.add(r);
    }

    public JsonObject debugCounts() {
        JsonObject o = new JsonObject();
        o.addProperty("users", users.size());
        o.addProperty("articles", articles.size());
        o.addProperty("comments", comments.size());
        o.addProperty("posts", posts.size());
        o.addProperty("orders", orders.size());
        return o;
    }
}
