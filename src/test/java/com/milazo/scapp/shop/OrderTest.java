/*
 * Covers the shop and account flows (cart, settling, orders, tracking, addresses, points and
 * check-in) against the ShopServer stub. Static helpers seed the shared server State directly,
 * tests drive activities by clicking and follow each started activity with next, and the
 * assertions check both on-screen text and the live State objects. A user must be signed in before
 * seeding, because every helper stamps rows with that user's guid. Requests run asynchronously, so
 * any result that depends on the server is awaited with waitFor rather than read at once.
 */
package com.milazo.scapp.shop;

import static com.milazo.scapp.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCOrderDetailSkuInfo;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.controller.SCAddressEditorActivity;
import com.milazo.scapp.ui.controller.account.SCAddressListActivity;
import com.milazo.scapp.ui.controller.account.SCExpressActivity;
import com.milazo.scapp.ui.controller.account.SCOrderListActivity;
import com.milazo.scapp.ui.controller.account.SCPointDetailActivity;
import com.milazo.scapp.ui.controller.account.SCPointExchangeActivity;
import com.milazo.scapp.ui.controller.shop.SCOrderDetailActivity;
import com.milazo.scapp.ui.controller.shop.SCOrderSettleActivity;
import com.milazo.scapp.ui.controller.shop.SCPayStatusActivity;
import com.milazo.scapp.ui.controller.shop.SCShoppingCartActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.State;

public class OrderTest extends ShopServer {

    /**
     * Builds a default address for the user with fixed province, city and area ids, stores it
     * under a fresh nextId key and returns that same object, so tests can change it or check it in
     * place.
     */
    static State.Address address(State.User u) {
        State.Address a = new State.Address();
        a.id = "" + server.state().nextId(); a.uid = u.guid; a.recieverName = "张三"; a.recieverPhone = "13912345678";
        a.province = "北京"; a.provinceId = "110000"; a.city = "北京市"; a.cityId = "110100"; a.area = "朝阳区"; a.areaId = "110105";
        a.deliveryAddress = "建国路1号"; a.isDefault = 1; a.tags = "";
        server.state().addresses.put(a.id, a);
        return a;
    }

    static void cartItem(State.User u, String skuId, long num) {
        State.CartItem c = new State.CartItem();
        // createdAt is offset by the current cart size, so rows seeded in the same instant still
        // get distinct, increasing times: the second row gets now+1.
        c.id = "" + server.state().nextId(); c.uid = u.guid; c.skuId = skuId; c.num = num; c.createdAt = State.now() + server.state().cart.size();
        server.state().cart.put(c.id, c);
    }

    /**
     * Seeds an order for one s2001 at 300 points, with its own new address and the given status; 1
     * is paid, 3 is shipped and 4 is signed, as the later tests expect.
     */
    static State.Order order(State.User u, int status) {
        State.Order o = new State.Order();
        o.id = "" + server.state().nextId(); o.orderNo = "MZ" + o.id; o.uid = u.guid; o.createdAt = State.now();
        o.integral = 300; o.status = status; o.address = address(u);
        State.OrderLine l = new State.OrderLine();
        l.skuId = "s2001"; l.goodsId = "g200"; l.goodsName = "保温杯"; l.num = 1; l.priceAccpoints = 300;
        o.lines.add(l);
        server.state().orders.put(o.id, o);
        return o;
    }

    /** The settle screen as goods detail's "exchange now" opens it, for num of one SKU. */
    static SCOrderSettleActivity settle(String skuId, long num, long price) throws InterruptedException {
        SCOrderDetailSkuInfo sku = new SCOrderDetailSkuInfo();
        sku.setId(skuId); sku.setOrderAmmount(num); sku.setPriceAccpoints(price);
        ArrayList<SCOrderDetailSkuInfo> goods = new ArrayList<>();
        goods.add(sku);
        // fromWhere 1 together with a single SKU carrying amount and price gives the screen the
        // same extras the goods detail's exchange action would pass.
        Intent intent = new Intent().putParcelableArrayListExtra("goods", goods).putExtra("fromWhere", 1);
        SCOrderSettleActivity settle = Robolectric.buildActivity(SCOrderSettleActivity.class, intent).setup().get();
        // The name/mobile row only becomes visible once the default address has loaded, and
        // settling relies on that address.
        waitFor(() -> settle.findViewById(R.id.tv_name_mobile).getVisibility() == View.VISIBLE);
        return settle;
    }

    @Test
    public void anOrderFromTheCartPaysWithPointsAndEmptiesThoseRows() throws Exception {
        State.User u = signIn(1000);
        address(u);
        cartItem(u, "s2001", 1);
        cartItem(u, "s1001", 2);
        // The stock of g100's first SKU is recorded beforehand, because ordering two must lower it
        // by exactly 2.
        long stock = server.state().goods.get("g100").skus.get(0).stock;
        SCShoppingCartActivity cart = Robolectric.buildActivity(SCShoppingCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.rv_list);
        // Settling needs the points balance, which the cart loads beside its rows.
        waitFor(() -> list.getChildCount() == 2
                && (long) org.robolectric.util.ReflectionHelpers.getField(cart, "accumulatePoints") > 0);
        // Only the T-shirt row is ticked, so just the s1001 row with two items is settled and
        // s2001 is left in the cart.
        rowWith(list, "米拉佐T恤").findViewById(R.id.cb_choose_goods).performClick();
        cart.findViewById(R.id.tv_settle).performClick();
        SCOrderSettleActivity settle = next(SCOrderSettleActivity.class);
        waitFor(() -> settle.findViewById(R.id.tv_name_mobile).getVisibility() == View.VISIBLE);
        // The total must be 200 for the two chosen items; paying it takes the balance from 1000 to
        // 800, as asserted below.
        assertEquals("200", text(settle.getWindow().getDecorView(), R.id.tv_price_all));
        settle.findViewById(R.id.tv_settle).performClick();

        SCPayStatusActivity pay = next(SCPayStatusActivity.class);
        // The test seeded no orders, so the first order in the map is the one just placed.
        State.Order o = server.state().orders.values().iterator().next();
        assertEquals(o.orderNo, text(pay.getWindow().getDecorView(), R.id.tv_order_num_v));
        assertEquals("200", text(pay.getWindow().getDecorView(), R.id.tv_order_price_v));
        assertEquals(800, u.points);
        assertEquals(0, cartNum(u, "s1001"));
        // Only the settled rows leave the cart; the unticked s2001 row keeps its quantity of 1.
        assertEquals(1, cartNum(u, "s2001"));
        assertEquals(stock - 2, server.state().goods.get("g100").skus.get(0).stock);
    }

    @Test
    public void orderListAndDetailShowTheOrder() throws Exception {
        State.User u = signIn(0);
        State.Order o = order(u, 1);
        SCOrderListActivity orders = Robolectric.buildActivity(SCOrderListActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("已付款", text(list.getChildAt(0), R.id.tv_order_status));
        assertEquals(o.orderNo, text(list.getChildAt(0), R.id.tv_order_num_value));
        list.getChildAt(0).performClick();

        SCOrderDetailActivity detail = next(SCOrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The detail screen fills in asynchronously, so the test waits for the receiver's name
        // before reading the other fields.
        waitFor(() -> text(root, R.id.tv_name_mobile).contains("张三"));
        assertTrue(text(root, R.id.tv_address).contains("建国路1号"));
        assertEquals("300", text(root, R.id.tv_price_pay));
        // A paid order hides the right-hand title action; for a signed order that action is the
        // delete shown below.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void aShippedOrderShowsItsTracking() throws Exception {
        State.User u = signIn(0);
        State.Order o = order(u, 3);
        o.expressName = "顺丰速运"; o.expressNo = "SF1234567890"; o.expressCode = "SF";
        // Traces are added oldest first, but the express list puts the newest right after its
        // header row, which is why index 1 is the transfer entry and index 2 is the pickup.
        o.traces.add(new String[]{"已揽收", "2026-12-01 10:00:00"});
        o.traces.add(new String[]{"到达北京转运中心", "2026-12-02 08:00:00"});
        SCOrderDetailActivity detail = Robolectric.buildActivity(SCOrderDetailActivity.class,
                new Intent().putExtra("orderId", o.id)).setup().get();
        View root = detail.getWindow().getDecorView();
        // The logistics summary on the detail screen shows the latest trace.
        waitFor(() -> "到达北京转运中心".equals(text(root, R.id.tv_logistics_info)));
        detail.findViewById(R.id.rl_logistics_info).performClick();
        SCExpressActivity express = next(SCExpressActivity.class);
        RecyclerView traces = express.findViewById(R.id.rv_list);
        assertEquals("SF1234567890", text(traces, R.id.tv_express_num));
        assertEquals("到达北京转运中心", text(traces.getChildAt(1), R.id.tv_express_info));
        assertEquals("已揽收", text(traces.getChildAt(2), R.id.tv_express_info));
    }

    @Test
    public void aSignedOrderCanBeDeleted() throws Exception {
        State.User u = signIn(0);
        State.Order o = order(u, 4);
        // The status name comes from AppUtils, so the detail screen sees status 4 and offers
        // deletion.
        Intent intent = new Intent().putExtra("orderId", o.id).putExtra("orderStatus", AppUtils.getExpressStatusName(4))
                .putExtra("orderNo", o.orderNo);
        SCOrderDetailActivity detail = Robolectric.buildActivity(SCOrderDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Deleting only flags the order as deleted on the server, and the screen then finishes.
        waitFor(() -> o.deleted && detail.isFinishing());
    }

    @Test
    public void orderStatusNames() {
        assertEquals("已付款", AppUtils.getExpressStatusName(1));
        assertEquals("已签收", AppUtils.getExpressStatusName(4));
        // Status 9 counts as delivered while status 3 does not.
        assertTrue(AppUtils.isExpressDelivered(AppUtils.getExpressStatusName(9)));
        assertFalse(AppUtils.isExpressDelivered(AppUtils.getExpressStatusName(3)));
    }

    @Test
    public void aChangedPriceIsConfirmedAndTheOrderRetried() throws Exception {
        State.User u = signIn(1000);
        address(u);
        SCOrderSettleActivity settle = settle("s2001", 1, 300);
        State.Sku cup = server.state().goods.get("g200").skus.get(0);
        // The price rises to 350 after the settle screen loaded at 300, so the first attempt is
        // met with a confirm dialog; accepting it retries the order at the new price, leaving 1000
        // - 350 = 650.
        cup.priceAccpoints = 350;
        try {
            settle.findViewById(R.id.tv_settle).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
            next(SCPayStatusActivity.class);
            assertEquals(650, u.points);
        } finally {
            // The SKU lives in the shared server state, so its seed price is restored even when an
            // assertion fails.
            cup.priceAccpoints = 300;
        }
    }

    @Test
    public void shortStockAndTooFewPointsShowTheirMessages() throws Exception {
        State.User u = signIn(100);
        address(u);
        // Three of s1004 go beyond its stock, which gives the stock toast; one at 120 points goes
        // beyond the balance of 100, which gives the points toast.
        SCOrderSettleActivity settle = settle("s1004", 3, 120);
        settle.findViewById(R.id.tv_settle).performClick();
        waitFor(() -> settle.getString(R.string.toast_less_astock).equals(ShadowToast.getTextOfLatestToast()));
        SCOrderSettleActivity poor = settle("s1004", 1, 120);
        poor.findViewById(R.id.tv_settle).performClick();
        waitFor(() -> poor.getString(R.string.toast_less_point).equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal may create an order or touch the balance.
        assertTrue(server.state().orders.isEmpty());
        assertEquals(100, u.points);
    }

    static SCAddressEditorActivity fillEditor(SCAddressEditorActivity editor, String name, String phone) {
        ((EditText) editor.findViewById(R.id.et_receiver)).setText(name);
        ((EditText) editor.findViewById(R.id.et_phone)).setText(phone);
        // Returns the editor so a save can be chained straight after filling it.
        return editor;
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        State.User u = signIn(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        SCAddressListActivity list = Robolectric.buildActivity(SCAddressListActivity.class).setup().get();
        list.findViewById(R.id.tv_address_add).performClick();
        SCAddressEditorActivity add = fillEditor(next(SCAddressEditorActivity.class), "李四", "13911112222");
        ((EditText) add.findViewById(R.id.et_area_detail)).setText("长安街2号");
        // The area picker needs the region data cached in the BusinessObj file, so the test waits
        // for that file before opening it.
        waitFor(() -> FileUtils.readFile(add, "BusinessObj", "BusinessObj") != null);
        add.findViewById(R.id.et_area).performClick();
        // Confirming the picker's initial selection yields the combined region text below and
        // stores area id 110105.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        assertEquals("北京北京市朝阳区", text(add.getWindow().getDecorView(), R.id.et_area));
        add.titleBar.right_click_large_bg.performClick();
        waitFor(() -> add.isFinishing());
        State.Address saved = server.state().addresses.values().stream().filter(a -> u.guid.equals(a.uid)).findFirst().get();
        assertEquals("110105", saved.areaId);
        State.Address other = address(u);
        // A second, non-default address is seeded; the helper gives it the receiver name that the
        // next list looks for.
        other.isDefault = 0;

        list = Robolectric.buildActivity(SCAddressListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> rows.getChildCount() == 2);
        View row = rowWith(rows, "张三");
        row.findViewById(R.id.iv_edit).performClick();
        SCAddressEditorActivity edit = fillEditor(next(SCAddressEditorActivity.class), "张三丰", "13912345678");
        // Toggling the switch makes the edited address the default, and the server must then clear
        // the default flag on the earlier one, so only one stays default.
        edit.findViewById(R.id.sw_myself).performClick();
        edit.titleBar.right_click_large_bg.performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals("张三丰", other.recieverName);
        assertEquals(1, other.isDefault);
        assertEquals(0, saved.isDefault);

        // The row view from the reopened list still belongs to the second address, so its delete
        // button removes that one.
        row.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        waitFor(() -> !server.state().addresses.containsKey(other.id));
    }

    @Test
    public void theEditorRefusesAnEmptyNameAndABadPhone() throws Exception {
        State.User u = signIn(0);
        State.Address a = address(u);
        SCAddressListActivity list = Robolectric.buildActivity(SCAddressListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        SCAddressEditorActivity edit = next(SCAddressEditorActivity.class);
        fillEditor(edit, "", "13912345678").titleBar.right_click_large_bg.performClick();
        assertEquals(edit.getString(R.string.address_editor_receiver_null), ShadowToast.getTextOfLatestToast());
        // A seven-digit phone is refused just as an empty name is; the editor stays open and the
        // stored phone is unchanged.
        fillEditor(edit, "张三", "1391234").titleBar.right_click_large_bg.performClick();
        assertEquals(edit.getString(R.string.address_editor_phone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("13912345678", a.recieverPhone);
    }

    @Test
    public void pointsDetailShowsThePointsAndTheirRecords() throws Exception {
        State.User u = signIn(0);
        server.state().addPoints(u, 30, "test", "活动奖励");
        SCPointDetailActivity detail = Robolectric.buildActivity(SCPointDetailActivity.class).setup().get();
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        // The header row shows the balance of 30 and the rows after it show records, so the test
        // waits for both before looking up the reward row.
        waitFor(() -> "30".equals(text(rows, R.id.tv_point)) && rows.getChildCount() > 1);
        assertEquals("+30", text(rowWith(rows, "活动奖励"), R.id.tv_point));
    }

    @Test
    public void aRedeemCodeAddsItsPoints() throws Exception {
        State.User u = signIn(0);
        SCPointExchangeActivity exchange = Robolectric.buildActivity(SCPointExchangeActivity.class).setup().get();
        ((EditText) exchange.findViewById(R.id.et_exchange)).setText("WELCOME100");
        exchange.findViewById(R.id.tv_exchange).performClick();
        // Redeeming this code must raise the balance from 0 to 100.
        waitFor(() -> exchange.getString(R.string.toast_point_exchange).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, u.points);
    }

    @Test
    public void checkingInTwiceTheSameDayGets101008() throws Exception {
        State.User u = signIn(0);
        // Clearing the last check-in day allows one check-in today; the two MainActivity instances
        // on tab 3 act as two devices of the same user.
        u.lastCheckinDay = null;
        MainActivity phone = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        MainActivity tablet = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        waitFor(() -> phone.findViewById(R.id.tv_sign) != null && tablet.findViewById(R.id.tv_sign) != null);
        phone.findViewById(R.id.tv_sign).performClick();
        waitFor(() -> phone.getString(R.string.account_sign_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, u.points);
        tablet.findViewById(R.id.tv_sign).performClick();
        // The second check-in the same day must show the already-checked toast and add nothing,
        // leaving the balance at 10.
        waitFor(() -> phone.getString(R.string.toast_checked).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, u.points);
    }
}
