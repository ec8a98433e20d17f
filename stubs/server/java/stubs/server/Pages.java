// Stand-in for the app's backend (the real web/h5 and file servers can't be had here): small HTML
// pages built from the state, placeholder PNGs for seed images, uploads (multipart) and the SMS outbox.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.server.State.*;
import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Reply;
import stubs.server.StubServer.Req;

class Pages {
    static { System.setProperty("java.awt.headless", "true"); }

    static void register(StubServer s) {
        State st = s.state;

        s.on("root", "GET", "/outbox/{phone}", r -> {
            String code = s.lastSmsCode(r.vars.get("phone"));
            if (code == null) return Reply.text(404, "text/plain; charset=utf-8", "");
            return Reply.text(200, "text/plain; charset=utf-8", code);
        });

        s.on("root", "GET", "/files/seed/{name}", r -> new Reply(200, "image/png", placeholder(r.vars.get("name"))));

        s.on("root", "GET", "/files/up/{name}", r -> {
            Upload u = st.uploads.get(r.vars.get("name"));
            if (u == null) return Reply.text(404, "text/plain", "not found");
            return new Reply(200, u.contentType, u.bytes);
        });

        // avatar upload (ImageUploader: part "image"; the app wants {"url":..} with result code 200)
        s.on("app", "POST", "/upload/image", r -> {
            List<Part> parts = multipart(r);
            if (parts.isEmpty()) throw new ApiError(422, "图片数据不能为空");
            Upload u = store(st, parts.get(0));
            JsonObject biz = new JsonObject();
            biz.addProperty("url", s.publicBase + "/files/up/" + u.name);
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("message", "success");
            o.addProperty("url", s.publicBase + "/files/up/" + u.name);
            o.add("businessObj", biz);
            return Reply.json(200, o);
        });

        s.on("app", "POST", "/multimedia/center/v1/file/uploadFiles", r -> {
            r.user();
            List<Part> parts = multipart(r);
            if (parts.isEmpty()) throw new ApiError(422, "图片数据不能为空");
            JsonArray out = new JsonArray();
            for (Part p : parts) {
                Upload u = store(st, p);
                JsonObject o = new JsonObject();
                o.addProperty("fileName", p.filename != null ? p.filename : u.name);
                o.addProperty("fileUrl", s.publicBase + "/files/up/" + u.name);
                o.addProperty("thumbnailFileUrl", s.publicBase + "/files/up/" + u.name);
                out.add(o);
            }
            return StubServer.ok(out);
        });

        // ---- h5 pages ----
        s.on("root", "GET", "/h5/articles/{id}", r -> {
            Article a = st.articles.get(r.vars.get("id"));
            if (a == null) return html(404, "文章不存在", "<p>文章不存在</p>");
            Json v = new Json(st, s.publicBase, null);
            User au = st.users.get(a.authorGuid);
            StringBuilder b = new StringBuilder();
            b.append("<h1>").append(esc(a.title)).append("</h1>");
            b.append("<p class='meta'><a id='channel' data-id='").append(esc(a.authorGuid)).append("' href='openchannel:").append(esc(a.authorGuid)).append("'>").append(esc(au == null ? "" : au.nickname))
             .append("</a> ").append(Json.dateTime(a.publishTime)).append("</p>");
            b.append("<div id='content'>");
            if (a.video != null && !a.video.isEmpty()) b.append("<video src='").append(esc(v.url(a.video))).append("' controls></video>");
            for (String para : Json.nz(a.content).split("\n")) b.append("<p>").append(esc(para)).append("</p>");
            for (Image i : a.images.isEmpty() ? a.covers : a.images)
                b.append("<p><img src='").append(esc(v.url(i.url))).append("' alt='").append(esc(Json.nz(i.desc))).append("'/></p>");
            b.append("</div>");
            b.append("<p class='stats'>").append(a.favoritedBy.size()).append(" 赞 · ")
             .append(st.commentsWhere(c -> a.id.equals(c.articleId)).size()).append(" 评论</p>");
            return html(200, a.title, b.toString());
        });

        s.on("root", "GET", "/h5/post/{id}", r -> {
            Post p = st.posts.get(ContentApi.parseLong(r.vars.get("id")));
            if (p == null || p.deleted) return html(404, "动态不存在", "<p>动态不存在</p>");
            Json v = new Json(st, s.publicBase, null);
            User u = st.users.get(p.userGuid);
            StringBuilder b = new StringBuilder();
            b.append("<h1>").append(esc(u == null ? "" : u.nickname)).append("</h1><p>").append(esc(p.content)).append("</p>");
            for (Image i : p.images) b.append("<p><img src='").append(esc(v.url(i.url))).append("'/></p>");
            b.append("<p class='stats'>").append(p.likedBy.size()).append(" 赞</p><ul>");
            for (Comment c : st.commentsWhere(c -> c.kind == 2 && c.postId == p.id)) {
                User cu = st.users.get(c.userGuid);
                b.append("<li>").append(esc(cu == null ? "" : cu.nickname)).append(": ").append(esc(c.content)).append("</li>");
            }
            return html(200, "动态", b.append("</ul>").toString());
        });

        s.on("root", "GET", "/h5/fulltext", r -> {
            String id = r.str("id");
            Goods g = id == null ? null : st.goods.get(id);
            if (!"goods".equals(r.str("type")) || g == null) return html(404, "商品不存在", "<p>商品不存在</p>");
            Json v = new Json(st, s.publicBase, null);
            StringBuilder b = new StringBuilder("<h1>" + esc(g.name) + "</h1><p>" + esc(g.description) + "</p><p>" + esc(g.introduce) + "</p>");
            for (String img : g.detailImages) b.append("<p><img src='").append(esc(v.url(img))).append("'/></p>");
            b.append("<ul>");
            for (Sku k : g.skus) b.append("<li>").append(esc(ShopApi.skuName(g, k))).append(": ").append(k.priceAccpoints).append(" 积分, 库存 ").append(k.stock).append("</li>");
            return html(200, g.name, b.append("</ul>").toString());
        });

        s.on("root", "GET", "/h5/about", r -> html(200, "关于我们",
                "<h1>关于我们</h1><p>资讯、动态、热聊与积分商城。</p><p>" + st.articles.size() + " 篇文章，" + st.users.size() + " 位用户。</p>"));
        s.on("root", "GET", "/h5/info/privacypolicies", r -> html(200, "隐私政策",
                "<h1>隐私政策</h1><p>本服务仅保存您的手机号、昵称、头像和您发布的内容，用于提供服务。</p>"));
        s.on("root", "GET", "/h5/app-h5/scorerule", r -> html(200, "积分规则",
                "<h1>积分规则</h1><ul><li>每日签到 +" + ShopApi.CHECKIN_POINTS + " 积分</li><li>分享一个月内的文章 +" + ShopApi.SHARE_POINTS
                        + " 积分</li><li>积分可在商城兑换商品</li></ul>"));
        s.on("root", "GET", "/h5/app-h5/returnback", r -> html(200, "退换货说明",
                "<h1>退换货说明</h1><p>商品签收后7天内可申请退换货，兑换所用积分将退回账户。</p>"));
        s.on("root", "GET", "/h5/jobs", r -> html(200, "加入我们",
                "<h1>加入我们</h1><ul><li>Android 工程师</li><li>后端工程师</li><li>内容编辑</li></ul>"));
        s.on("root", "GET", "/h5/about-is6", r -> html(200, "iS6",
                "<h1>iS6</h1><p>iS6 智能互联系统：导航、语音与车辆远程控制。</p>"));
    }

    static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}img,video{max-width:100%}.meta,.stats{color:#888}</style>"
                + "</head><body>" + body + "</body></html>";
        return Reply.text(status, "text/html; charset=utf-8", page);
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // ---- placeholder images ----

    static final String[][] COLOURS = {{"red", "e53935"}, {"green", "43a047"}, {"blue", "1e88e5"}, {"yellow", "fdd835"}, {"orange", "fb8c00"},
            {"purple", "8e24aa"}, {"grey", "9e9e9e"}, {"gray", "9e9e9e"}, {"black", "212121"}, {"white", "fafafa"}, {"pink", "d81b60"}, {"teal", "00897b"}};

    /** Solid-colour PNG; colour from a colour word in the name (else a hash), size from "WxH" in the name (else 320x240). */
    static byte[] placeholder(String name) throws IOException {
        int w = 320, h = 240;
        Matcher m = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(name);
        if (m.find()) { w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1)))); h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2)))); }
        Color c = null;
        String lower = name.toLowerCase();
        for (String[] col : COLOURS) if (lower.contains(col[0])) { c = new Color(Integer.parseInt(col[1], 16)); break; }
        if (c == null) c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    // ---- multipart ----

    static class Part { String name, filename, contentType; byte[] data; }

    static List<Part> multipart(Req r) {
        String ct = r.contentType == null ? "" : r.contentType;
        if (!ct.toLowerCase().startsWith("multipart")) throw new ApiError(422, "需要 multipart/form-data");
        Matcher m = Pattern.compile("boundary=\"?([^\";,]+)\"?").matcher(ct);
        String boundary = m.find() ? m.group(1) : "------------0x0x0x0x0x0x0x0x";
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = r.raw;
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) { pos = next; continue; }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next;
            if (dataEnd >= 2 && raw[dataEnd - 2] == '\r' && raw[dataEnd - 1] == '\n') dataEnd -= 2;
            Part p = new Part();
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (n.find()) p.name = n.group(1);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (f.find()) p.filename = f.group(1);
            Matcher c = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            p.contentType = c.find() ? c.group(1).trim() : "application/octet-stream";
            p.data = java.util.Arrays.copyOfRange(raw, dataStart, Math.max(dataStart, dataEnd));
            boolean magic = p.data.length > 3 && (((p.data[0] & 0xff) == 0x89 && p.data[1] == 'P') || ((p.data[0] & 0xff) == 0xff && (p.data[1] & 0xff) == 0xd8));
            if (p.data.length > 0 && (p.filename != null || p.contentType.startsWith("image") || magic)) parts.add(p);
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Upload store(State st, Part p) {
        Upload u = new Upload();
        String ext = p.contentType.contains("jpeg") || p.contentType.contains("jpg") ? ".jpg" : p.contentType.contains("png") ? ".png"
                : p.filename != null && p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : ".bin";
        if (ext.equals(".bin") && p.data.length > 3 && (p.data[0] & 0xff) == 0x89 && p.data[1] == 'P') ext = ".png";
        if (ext.equals(".bin") && p.data.length > 3 && (p.data[0] & 0xff) == 0xff && (p.data[1] & 0xff) == 0xd8) ext = ".jpg";
        u.name = st.nextId() + ext;
        u.contentType = ext.equals(".png") ? "image/png" : ext.equals(".jpg") ? "image/jpeg" : p.contentType;
        u.bytes = p.data;
        st.uploads.put(u.name, u);
        return u;
    }
}
