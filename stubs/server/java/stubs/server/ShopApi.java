// Stand-in for the app's backend (the real shop, order, address and points servers can't be had
// here): banners, goods and SKUs, cart, orders paid with points, addresses, areas, points info,
// daily check-in, point records, redeem codes and article-share points.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.State.*;
import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Req;

import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;
import static stubs.server.StubServer.points;

class ShopApi {
    static final long CHECKIN_POINTS = 10, SHARE_POINTS = 50;
    static final String SKU = "/sku/center/v1", OC = "/order/center/v1", UC = "/user/center/v1";

    static void register(StubServer s) {
        State st = s.state;

        // ---------------- shop ----------------
        s.on("app", "GET", SKU + "/banners/channel", r -> {
            JsonArray list = new JsonArray();
            Json v = r.views();
            List<Banner> sorted = new ArrayList<>(st.banners);
            sorted.sort((a, b) -> Integer.compare(a.compositor, b.compositor));
            for (Banner b : sorted) {
                JsonObject o = new JsonObject();
                o.addProperty("id", b.id);
                o.addProperty("goodsId", Json.nz(b.goodsId));
                o.addProperty("image", v.url(b.image));
                o.addProperty("name", Json.nz(b.name));
                o.addProperty("clicks", b.clicks);
                o.addProperty("compositor", b.compositor);
                o.addProperty("connectionType", b.connectionType);
                o.addProperty("number", "" + b.compositor);
                o.addProperty("status", "1");
                o.addProperty("updateDate", Json.dateTime(State.now()));
                o.addProperty("updateName", "admin");
                o.addProperty("url", v.url(b.url));
                list.add(o);
            }
            return ok(wrap(list, -1));
        });

        s.on("app", "PUT", SKU + "/banner/clicks/{id}", r -> {
            for (Banner b : st.banners) if (b.id.equals(r.vars.get("id"))) { b.clicks++; return ok(); }
            throw new ApiError(422, "广告不存在");
        });

        s.on("app", "GET", SKU + "/goods/sorts", r -> {
            List<Goods> all = new ArrayList<>();
            for (Goods g : st.goods.values()) if (g.putaway) all.add(g);
            JsonArray list = new JsonArray();
            Json v = r.views();
            for (Goods g : page(all, r.num("pageNo", 1), r.num("pageSize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("name", g.name);
                o.addProperty("category", Json.nz(g.category));
                o.addProperty("description", Json.nz(g.description));
                o.addProperty("image", v.url(g.image));
                o.addProperty("introduce", Json.nz(g.introduce));
                o.addProperty("priceAccpoints", minPrice(g));
                o.addProperty("priceCurrency", 0);
                o.addProperty("mixedPriceAccpoints", 0);
                o.addProperty("mixedPriceCurrency", 0);
                list.add(o);
            }
            return ok(wrap(list, all.size()));
        });

        s.on("app", "GET", SKU + "/goods/details", r -> {
            Goods g = goods(st, r.need("id", "商品id"));
            Json v = r.views();
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("description", Json.nz(g.description));
            o.addProperty("introduce", Json.nz(g.introduce));
            o.addProperty("listImage", v.url(g.image));
            List<String> imgs = new ArrayList<>();
            for (String i : g.detailImages) imgs.add(v.url(i));
            o.addProperty("detailImages", String.join(",", imgs));
            o.add("map", downline(g, null));
            JsonArray skus = new JsonArray();
            if (g.putaway) for (Sku k : g.skus) if (k.putaway) skus.add(sku(v, g, k));
            o.add("skus", skus);
            return ok(o);
        });

        s.on("app", "GET", SKU + "/goods/getType/{id}", r -> {
            Goods g = goods(st, r.vars.get("id"));
            JsonArray out = new JsonArray();
            for (SkuType t : g.types) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("type", typeNo(t));
                o.addProperty("typeName", t.typeName);
                JsonArray props = new JsonArray();
                for (Prop p : t.properties) {
                    JsonObject po = new JsonObject();
                    po.addProperty("id", p.id);
                    po.addProperty("name", p.name);
                    po.addProperty("property", typeNo(t));
                    props.add(po);
                }
                o.add("propertyList", props);
                out.add(o);
            }
            return ok(out);
        });

        // ---------------- cart ----------------
        s.on("app", "GET", SKU + "/cart", r -> {
            User u = r.user();
            List<CartItem> all = new ArrayList<>();
            for (CartItem c : st.cart.values()) if (c.uid.equals(u.guid)) all.add(c);
            all.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            JsonArray list = new JsonArray();
            Json v = r.views();
            for (CartItem c : page(all, r.num("pageNo", 1), r.num("pageSize", 10))) {
                Sku k = skuById(st, c.skuId);
                Goods g = goodsOf(st, c.skuId);
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("goodsGuid", g == null ? "" : g.id);
                o.addProperty("skuId", c.skuId);
                o.addProperty("goodsName", g == null ? "" : g.name);
                o.addProperty("num", c.num);
                o.addProperty("stockAmmount", k == null ? 0 : k.stock);
                o.addProperty("specImage", k == null ? "" : v.url(k.specImage));
                o.add("skusTypes", g == null || k == null ? new JsonArray() : skuTypes(g, k));
                o.addProperty("priceAccpoints", k == null ? 0 : k.priceAccpoints);
                o.addProperty("priceCurrency", 0);
                o.add("map", downline(g, k));
                o.addProperty("channel", c.channel);
                list.add(o);
            }
            return ok(wrap(list, all.size()));
        });

        s.on("app", "POST", SKU + "/cart", r -> {
            if (r.elem("skus") != null) return deleteCart(st, r);   // body-carrying delete sent as POST
            User u = r.user();
            String skuId = r.need("skuId", "skuId");
            long num = r.num("num", 1);
            if (num <= 0) throw new ApiError(422, "数量必须大于0");
            Sku k = skuById(st, skuId);
            Goods g = goodsOf(st, skuId);
            if (k == null || g == null || !k.putaway || !g.putaway) throw new ApiError(422, "商品已下架");
            CartItem c = cartItem(st, u, skuId);
            long total = (c == null ? 0 : c.num) + num;
            if (total > k.stock) throw stockError(k);
            if (c == null) {
                c = new CartItem();
                c.id = "" + st.nextId(); c.uid = u.guid; c.skuId = skuId; c.createdAt = State.now();
                c.channel = (int) r.num("channel", 3);
                st.cart.put(c.id, c);
            }
            c.num = total;
            return ok(null, "已加入购物车");
        });

        s.on("app", "PUT", SKU + "/cart", r -> {
            User u = r.user();
            for (JsonElement e : ContentApi.asArray(r.body())) {
                if (!e.isJsonObject()) throw new ApiError(422, "参数格式错误");
                JsonObject o = e.getAsJsonObject();
                String skuId = o.has("skuId") ? o.get("skuId").getAsString() : null;
                long num = o.has("num") ? o.get("num").getAsLong() : 0;
                CartItem c = cartItem(st, u, skuId);
                if (c == null) throw new ApiError(422, "购物车中没有该商品");
                if (num <= 0) throw new ApiError(422, "数量必须大于0");
                Sku k = skuById(st, skuId);
                if (k == null || num > k.stock) throw stockError(k);
                c.num = num;
            }
            return ok(null, "修改成功");
        });

        s.on("app", "DELETE", SKU + "/cart", r -> deleteCart(st, r));

        // ---------------- orders ----------------
        s.on("app", "POST", OC + "/app/mall/goods/order", r -> {
            User u = r.user();
            Address a = st.addresses.get(Json.nz(r.str("deliveryAddressId")));
            if (a == null || !u.guid.equals(a.uid)) throw new ApiError(422, "请选择收货地址");
            JsonElement q = r.elem("siviOrderSkuQuery");
            List<OrderLine> lines = new ArrayList<>();
            Map<String, Long> want = new LinkedHashMap<>();
            for (JsonElement e : q == null ? new JsonArray() : ContentApi.asArray(q)) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                String skuId = o.has("id") ? o.get("id").getAsString() : null;
                long num = o.has("orderAmmount") ? o.get("orderAmmount").getAsLong() : 0;
                Sku k = skuById(st, skuId);
                Goods g = goodsOf(st, skuId);
                if (k == null || g == null || !k.putaway || !g.putaway) throw new ApiError(422, "商品已下架");
                if (num <= 0) throw new ApiError(422, "数量必须大于0");
                OrderLine l = new OrderLine();
                l.skuId = skuId; l.goodsId = g.id; l.goodsName = g.name; l.specImage = k.specImage; l.num = num; l.priceAccpoints = k.priceAccpoints;
                lines.add(l);
                want.merge(skuId, num, Long::sum);
            }
            if (lines.isEmpty()) throw new ApiError(422, "请选择商品");
            JsonObject short_ = new JsonObject();
            for (Map.Entry<String, Long> w : want.entrySet()) {
                Sku k = skuById(st, w.getKey());
                if (w.getValue() > k.stock) short_.addProperty(k.id, k.stock);
            }
            if (short_.size() > 0) {
                JsonObject biz = new JsonObject();
                biz.add("stockAmmountMap", short_);
                throw new ApiError(5003, "库存不足", biz);
            }
            long total = 0;
            for (OrderLine l : lines) total += l.num * l.priceAccpoints;
            long integral = r.num("integral", -1), price = r.num("price", integral);
            if (integral != total || price != total) {
                JsonObject biz = payStatus(null, total);
                throw new ApiError(integral != total ? 5001 : 5002, "商品价格已变化，请确认", biz);
            }
            if (u.points < total) throw new ApiError(5004, "积分不足");
            Order o = new Order();
            o.id = "" + st.nextId(); o.orderNo = "MZ" + System.currentTimeMillis() + o.id; o.uid = u.guid; o.createdAt = State.now();
            o.integral = total; o.address = a; o.lines = lines; o.channel = (int) r.num("channel", 3); o.buyWay = (int) r.num("buyWay", 0);
            o.paymentType = (int) r.num("paymentType", 3);
            for (OrderLine l : lines) skuById(st, l.skuId).stock -= l.num;
            st.addPoints(u, -total, "order", "兑换订单 " + o.orderNo);
            if (r.num("immediate", 0) == 0) st.cart.values().removeIf(c -> c.uid.equals(u.guid) && want.containsKey(c.skuId));
            st.orders.put(o.id, o);
            return ok(payStatus(o, total), "下单成功");
        });

        s.on("app", "GET", OC + "/app/mall/order", r -> {
            User u = r.user();
            List<Order> all = new ArrayList<>();
            for (Order o : st.orders.values()) if (!o.deleted && o.uid.equals(u.guid)) all.add(o);
            all.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            JsonArray list = new JsonArray();
            Json v = r.views();
            for (Order o : page(all, r.num("pageNo", 1), r.num("pageSize", 10))) {
                JsonObject j = new JsonObject();
                j.addProperty("id", o.id);
                j.addProperty("orderNo", o.orderNo);
                j.addProperty("status", o.status);
                j.addProperty("integral", o.integral);
                j.addProperty("createDate", Json.dateTime(o.createdAt));
                JsonArray goods = new JsonArray();
                for (OrderLine l : o.lines) {
                    JsonObject gl = new JsonObject();
                    gl.addProperty("specImage", v.url(l.specImage));
                    gl.addProperty("integral", l.priceAccpoints);
                    gl.addProperty("orderAmmount", l.num);
                    gl.addProperty("goodsName", l.goodsName);
                    Goods g = st.goods.get(l.goodsId);
                    Sku k = skuById(st, l.skuId);
                    gl.add("skusTypes", g == null || k == null ? new JsonArray() : skuTypes(g, k));
                    goods.add(gl);
                }
                j.add("orderGoods", goods);
                list.add(j);
            }
            return ok(wrap(list, all.size()));
        });

        s.on("app", "GET", OC + "/app/mall/order/{orderId}", r -> {
            User u = r.user();
            Order o = order(st, u, r.vars.get("orderId"));
            Json v = r.views();
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("orderNo", o.orderNo);
            j.addProperty("buyWay", o.buyWay);
            j.addProperty("channel", o.channel);
            j.addProperty("createDate", Json.dateTime(o.createdAt));
            j.addProperty("updateDate", Json.dateTime(o.createdAt));
            j.addProperty("integral", o.integral);
            j.addProperty("paymentType", o.paymentType);
            j.addProperty("price", (double) o.integral);
            j.addProperty("status", o.status);
            j.addProperty("totalMoney", 0.0);
            j.addProperty("freightCharge", 0.0);
            JsonObject ad = new JsonObject();
            ad.addProperty("id", o.address.id);
            ad.addProperty("name", o.address.recieverName);
            ad.addProperty("phone", o.address.recieverPhone);
            ad.addProperty("province", o.address.province);
            ad.addProperty("city", o.address.city);
            ad.addProperty("area", o.address.area);
            ad.addProperty("address", o.address.deliveryAddress);
            j.add("deliveryAddress", ad);
            JsonArray lines = new JsonArray();
            for (OrderLine l : o.lines) {
                JsonObject gl = new JsonObject();
                gl.addProperty("id", l.skuId);
                gl.addProperty("goodsId", l.goodsId);
                gl.addProperty("goodsName", l.goodsName);
                gl.addProperty("orderAmmount", l.num);
                gl.addProperty("priceCurrency", 0.0);
                gl.addProperty("priceAccpoints", l.priceAccpoints);
                gl.addProperty("rebate", 0);
                gl.addProperty("specImage", v.url(l.specImage));
                Goods g = st.goods.get(l.goodsId);
                Sku k = skuById(st, l.skuId);
                gl.add("skusTypes", g == null || k == null ? new JsonArray() : skuTypes(g, k));
                lines.add(gl);
            }
            j.add("listSkuInfo", lines);
            JsonObject ex = new JsonObject();
            ex.addProperty("expressCode", o.expressCode);
            ex.addProperty("expressName", o.expressName);
            ex.addProperty("expressNo", o.expressNo);
            ex.addProperty("expressStatus", o.expressStatus);
            JsonArray traces = new JsonArray();
            for (String[] t : o.traces) {
                JsonObject tj = new JsonObject();
                tj.addProperty("acceptStation", t[0]);
                tj.addProperty("acceptTime", t[1]);
                traces.add(tj);
            }
            ex.add("traces", traces);
            j.add("express", ex);
            return ok(j);
        });

        s.on("app", "DELETE", OC + "/app/mall/order/delete/{orderId}", r -> {
            User u = r.user();
            order(st, u, r.vars.get("orderId")).deleted = true;
            return ok(null, "删除成功");
        });

        // ---------------- addresses and areas ----------------
        s.on("app", "GET", UC + "/user/address", r -> {
            User u = r.user();
            List<Address> all = new ArrayList<>();
            for (Address a : st.addresses.values()) if (u.guid.equals(a.uid)) all.add(a);
            all.sort((a, b) -> b.isDefault - a.isDefault);
            JsonArray out = new JsonArray();
            for (Address a : all) out.add(address(a));
            return ok(out);
        });

        s.on("app", "POST", UC + "/user/address", r -> saveAddress(st, r, null));
        s.on("app", "PUT", UC + "/user/address", r -> {
            User u = r.user();
            Address a = st.addresses.get(Json.nz(r.str("id")));
            if (a == null || !u.guid.equals(a.uid)) throw new ApiError(422, "地址不存在");
            return saveAddress(st, r, a);
        });

        s.on("app", "DELETE", UC + "/user/address/{addressId}", r -> {
            User u = r.user();
            Address a = st.addresses.get(r.vars.get("addressId"));
            if (a == null || !u.guid.equals(a.uid)) throw new ApiError(422, "地址不存在");
            st.addresses.remove(a.id);
            return ok(null, "删除成功");
        });

        s.on("app", "GET", UC + "/dicts/areas", r -> {
            JsonArray out = new JsonArray();
            for (Area a : st.areas) {
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("parentId", a.parentId);
                o.addProperty("name", a.name);
                o.addProperty("shortName", a.name);
                o.addProperty("spelling", "");
                o.addProperty("initial", "");
                o.addProperty("abbreviate", a.name);
                o.addProperty("divisionCode", a.id);
                o.addProperty("lat", "0");
                o.addProperty("level", a.level);
                o.addProperty("lng", "0");
                out.add(o);
            }
            return ok(wrap(out, -1));
        });

        // ---------------- points server (PTS + /api) ----------------
        s.on("points", "GET", "/api/self/info", r -> {
            User u = r.user();
            return points(pointInfo(st, u), null);
        });

        s.on("points", "GET", "/api/self/ischeckin", r -> {
            User u = r.user();
            JsonObject extra = new JsonObject();
            extra.addProperty("result", checkedIn(u));
            JsonObject d = new JsonObject();
            d.addProperty("isCheckIn", checkedIn(u));
            return points(d, extra);
        });

        s.on("points", "PUT", "/api/self/dailycheckin", r -> {
            User u = r.user();
            if (checkedIn(u)) throw new ApiError(101008, "今天已经签到过了");
            u.lastCheckinDay = Json.date(State.now());
            st.addPoints(u, CHECKIN_POINTS, "checkin", "每日签到");
            JsonObject extra = new JsonObject();
            extra.addProperty("point_number", CHECKIN_POINTS);
            extra.addProperty("points", CHECKIN_POINTS);
            return points(pointInfo(st, u), extra);
        });

        s.on("points", "GET", "/api/self/pointrecords", r -> {
            User u = r.user();
            List<PointRecord> all = new ArrayList<>();
            for (int i = st.pointRecords.size() - 1; i >= 0; i--) if (st.pointRecords.get(i).uid.equals(u.guid)) all.add(st.pointRecords.get(i));
            long per = r.num("per_page", 10), pg = r.num("page", 1);
            JsonArray out = new JsonArray();
            for (PointRecord p : page(all, pg, per)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", "" + p.id);
                o.addProperty("user_id", p.uid);
                o.addProperty("points", p.points);
                o.addProperty("type", p.type);
                o.addProperty("description", p.description);
                o.addProperty("created_at", Json.dateTime(p.createdAt));
                out.add(o);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("total", all.size());
            meta.addProperty("page", pg);
            meta.addProperty("per_page", per);
            JsonObject extra = new JsonObject();
            extra.add("meta", meta);
            return points(out, extra);
        });

        s.on("points", "PUT", "/api/redeem/rewards", r -> {
            User u = r.user();
            String code = r.str("code");
            if (code == null || code.trim().isEmpty()) throw new ApiError(422, "兑换码不能为空");
            code = code.trim().toUpperCase();
            String pts = st.rewardCodes.get(code);
            if (pts == null) throw new ApiError(422, "兑换码无效");
            if (st.usedRewardCodes.contains(u.guid + ":" + code)) throw new ApiError(422, "兑换码已使用");
            st.usedRewardCodes.add(u.guid + ":" + code);
            long n = Long.parseLong(pts);
            st.addPoints(u, n, "redeem", "兑换码 " + code);
            JsonObject extra = new JsonObject();
            extra.addProperty("points", n);
            extra.addProperty("point_number", n);
            extra.addProperty("message", "兑换成功，获得" + n + "积分");
            return points(pointInfo(st, u), extra);
        });

        s.on("points", "POST", "/api/self/article/share", r -> {
            User u = r.user();
            String id = r.str("article_id");
            Article a = id == null ? null : st.articles.get(id);
            if (a == null) throw new ApiError(404, "文章不存在");
            boolean recent = State.now() - a.publishTime <= 31L * 86400000L;
            String key = "share:" + a.id;
            boolean first = true;
            for (PointRecord p : st.pointRecords) if (p.uid.equals(u.guid) && key.equals(p.type)) first = false;
            long n = recent && first ? SHARE_POINTS : 0;
            if (n > 0) st.addPoints(u, n, key, "分享文章 " + a.title);
            JsonObject extra = new JsonObject();
            extra.addProperty("result", n > 0);
            extra.addProperty("points", n);
            extra.addProperty("point_number", n);
            return points(pointInfo(st, u), extra);
        });
    }

    // ---------------------------------------------------------------- helpers

    static StubServer.Reply deleteCart(State st, Req r) {
        User u = r.user();
        JsonElement skus = r.elem("skus");
        if (skus == null) skus = r.body();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : ContentApi.asArray(skus)) if (e.isJsonPrimitive()) ids.add(e.getAsString());
        if (ids.isEmpty()) throw new ApiError(422, "请选择要删除的商品");
        int n = 0;
        for (String id : ids) {
            CartItem c = st.cart.get(id);
            if (c == null || !c.uid.equals(u.guid)) c = cartItem(st, u, id);
            if (c != null && c.uid.equals(u.guid)) { st.cart.remove(c.id); n++; }
            }
            if (n == 0) throw new ApiError(422, "购物车中没有该商品");
            return ok(null, "删除成功");
    }

    static JsonObject wrap(JsonArray list, long total) {
        JsonObject o = new JsonObject();
        o.add("result", list);
        if (total >= 0) o.addProperty("totalCount", total);
        return o;
    }

    static boolean checkedIn(User u) { return Json.date(State.now()).equals(u.lastCheckinDay); }

    static JsonObject pointInfo(State st, User u) {
        long first = 0;
        for (PointRecord p : st.pointRecords) if (p.uid.equals(u.guid)) { first = p.createdAt; break; }
        JsonObject o = new JsonObject();
        o.addProperty("id", "p" + u.guid.substring(0, 8));
        o.addProperty("user_id", u.guid);
        o.addProperty("accumulate_points", u.points);
        o.addProperty("accpoints_first_time", first == 0 ? Json.dateTime(u.createdAt) : Json.dateTime(first));
        o.addProperty("created_at", Json.dateTime(u.createdAt));
        o.addProperty("updated_at", Json.dateTime(State.now()));
        o.addProperty("isCheckIn", checkedIn(u));
        return o;
    }

    static JsonObject payStatus(Order o, long total) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o == null ? "" : o.id);
        j.addProperty("integral", total);
        j.addProperty("price", (double) total);
        j.addProperty("accpoints", total);
        j.addProperty("orderNo", o == null ? "" : o.orderNo);
        j.addProperty("paymentType", o == null ? 3 : o.paymentType);
        j.addProperty("status", o == null ? 0 : o.status);
        return j;
    }

    static StubServer.Reply saveAddress(State st, Req r, Address a) {
        User u = r.user();
        String name = r.need("recieverName", "收货人"), phone = r.need("recieverPhone", "手机号"), detail = r.need("deliveryAddress", "详细地址");
        if (!phone.matches("1\\d{10}")) throw new ApiError(422, "手机号格式错误");
        String pid = r.need("provinceId", "省份"), cid = r.need("cityId", "城市"), aid = r.str("areaId");
        Area pa = area(st, pid), ca = area(st, cid), aa = aid == null || aid.isEmpty() ? null : area(st, aid);
        if (pa == null || ca == null || !pid.equals(ca.parentId) || (aid != null && !aid.isEmpty() && (aa == null || !cid.equals(aa.parentId))))
            throw new ApiError(422, "地区选择错误");
        boolean isNew = a == null;
        if (isNew) { a = new Address(); a.id = "" + st.nextId(); a.uid = u.guid; a.createDate = State.now(); }
        a.recieverName = name; a.recieverPhone = phone; a.deliveryAddress = detail;
        a.provinceId = pid; a.province = pa.name; a.cityId = cid; a.city = ca.name;
        a.areaId = aa == null ? "" : aa.id; a.area = aa == null ? "" : aa.name;
        a.tags = Json.nz(r.str("tags"));
        a.isDefault = "1".equals(r.str("isDefault")) || "true".equals(r.str("isDefault")) ? 1 : 0;
        boolean hasOther = false;
        for (Address x : st.addresses.values()) if (x != a && u.guid.equals(x.uid)) hasOther = true;
        if (!hasOther) a.isDefault = 1;
        if (a.isDefault == 1) for (Address x : st.addresses.values()) if (x != a && u.guid.equals(x.uid)) x.isDefault = 0;
        a.updateDate = State.now();
        st.addresses.put(a.id, a);
        return ok(address(a), isNew ? "添加成功" : "修改成功");
    }

    static JsonObject address(Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("uid", a.uid);
        o.addProperty("recieverName", a.recieverName);
        o.addProperty("recieverPhone", a.recieverPhone);
        o.addProperty("deliveryAddress", a.deliveryAddress);
        o.addProperty("isDefault", a.isDefault);
        o.addProperty("province", a.province);
        o.addProperty("provinceId", a.provinceId);
        o.addProperty("city", a.city);
        o.addProperty("cityId", a.cityId);
        o.addProperty("area", Json.nz(a.area));
        o.addProperty("areaId", Json.nz(a.areaId));
        o.addProperty("createDate", Json.dateTime(a.createDate));
        o.addProperty("updateDate", Json.dateTime(a.updateDate));
        o.addProperty("tags", Json.nz(a.tags));
        return o;
    }

    static Area area(State st, String id) {
        for (Area a : st.areas) if (a.id.equals(id)) return a;
        return null;
    }

    static ApiError stockError(Sku k) {
        JsonObject m = new JsonObject();
        if (k != null) m.addProperty(k.id, k.stock);
        JsonObject biz = new JsonObject();
        biz.add("stockAmmountMap", m);
        return new ApiError(5003, "库存不足", biz);
    }

    static int typeNo(SkuType t) {
        try { return Integer.parseInt(t.type); } catch (Exception e) { return Math.abs(t.id.hashCode() % 1000); }
    }

    static JsonObject downline(Goods g, Sku k) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsIsPutaway", g != null && g.putaway ? 1 : 0);
        o.addProperty("goodsStatus", g != null && g.putaway ? 1 : 0);
        o.addProperty("skuIsPutaway", k == null || k.putaway ? 1 : 0);
        o.addProperty("skuStatus", k == null || k.putaway ? 1 : 0);
        return o;
    }

    static JsonObject sku(Json v, Goods g, Sku k) {
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("priceAccpoints", k.priceAccpoints);
        o.addProperty("rebate", 0);
        o.addProperty("specImage", v.url(k.specImage));
        o.addProperty("isPaymentAccpoints", 1);
        o.addProperty("isPaymentMixed", 0);
        o.addProperty("mixedPriceAccpoints", 0);
        o.addProperty("mixedPriceCurrency", 0);
        o.addProperty("priceCurrency", 0);
        o.addProperty("isPaymentCurrency", 0);
        o.addProperty("stockAmmount", k.stock);
        o.add("skusTypes", skuTypes(g, k));
        return o;
    }

    static JsonArray skuTypes(Goods g, Sku k) {
        JsonArray a = new JsonArray();
        for (SkuType t : g.types) {
            String pid = k.props.get(t.id);
            if (pid == null) continue;
            String pname = "";
            for (Prop p : t.properties) if (p.id.equals(pid)) pname = p.name;
            JsonObject o = new JsonObject();
            o.addProperty("id", k.id + "-" + t.id);
            o.addProperty("propertyId", pid);
            o.addProperty("typeId", t.id);
            o.addProperty("typeName", t.typeName);
            o.addProperty("propertyName", pname);
            o.addProperty("type", typeNo(t));
            a.add(o);
        }
        return a;
    }

    static String skuName(Goods g, Sku k) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : skuTypes(g, k)) names.add(e.getAsJsonObject().get("propertyName").getAsString());
        return String.join(" ", names);
    }

    static long minPrice(Goods g) {
        long min = Long.MAX_VALUE;
        for (Sku k : g.skus) if (k.putaway) min = Math.min(min, k.priceAccpoints);
        return min == Long.MAX_VALUE ? 0 : min;
    }

    static Goods goods(State st, String id) {
        Goods g = id == null ? null : st.goods.get(id);
        if (g == null) throw new ApiError(422, "商品不存在");
        return g;
    }

    static Sku skuById(State st, String id) {
        if (id == null) return null;
        for (Goods g : st.goods.values()) for (Sku k : g.skus) if (k.id.equals(id)) return k;
        return null;
    }

    static Goods goodsOf(State st, String skuId) {
        for (Goods g : st.goods.values()) for (Sku k : g.skus) if (k.id.equals(skuId)) return g;
        return null;
    }

    static CartItem cartItem(State st, User u, String skuId) {
        for (CartItem c : st.cart.values()) if (c.uid.equals(u.guid) && c.skuId.equals(skuId)) return c;
        return null;
    }

    static Order order(State st, User u, String id) {
        Order o = id == null ? null : st.orders.get(id);
        if (o == null || o.deleted || !o.uid.equals(u.guid)) throw new ApiError(422, "订单不存在");
        return o;
    }
}
