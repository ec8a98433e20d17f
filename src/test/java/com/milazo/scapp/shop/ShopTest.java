/*
 * Tests the shop against the server state: the shop tab listing, a banner tap, the goods detail
 * and its spec popup, adding to the cart, and the cart screen. Each test builds screens with
 * Robolectric and waits until the app's requests have changed either the views or
 * `server.state()`, which the assertions then read. The helpers chain: `openGoods` waits for a
 * goods screen to load its SKUs, `openSpecs` opens its spec popup, and `amountRow` scrolls that
 * popup to its amount row. Tests that need a cart start with `signIn`, which empties it, and a
 * test that changes shared goods data puts it back in `finally`.
 */
package com.milazo.scapp.shop;

import static com.milazo.scapp.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.controller.PhotoBrowserActivity;
import com.milazo.scapp.ui.controller.shop.SCGoodsActivity;
import com.milazo.scapp.ui.controller.shop.SCShoppingCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.State;

public class ShopTest extends ShopServer {
    /**
     * Builds the goods screen directly with the extras it reads, instead of reaching it through
     * the shop list.
     */
    static SCGoodsActivity openGoods(String goodsId) throws InterruptedException {
        Intent intent = new Intent().putExtra("goodsId", goodsId).putExtra("fromWhere", 1);
        SCGoodsActivity goods = Robolectric.buildActivity(SCGoodsActivity.class, intent).setup().get();
        // A fully opaque `tv_settle` together with a non-empty private `skuAllList` (read by
        // reflection) is taken as the point where the goods and its SKUs have arrived; spec taps
        // before that find nothing.
        waitFor(() -> goods.findViewById(R.id.tv_settle).getAlpha() == 1
                && !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(goods, "skuAllList")).isEmpty());
        return goods;
    }

    /** Opens the spec popup from the spec row and returns its content. */
    static View openSpecs(SCGoodsActivity goods) throws InterruptedException {
        goods.findViewById(R.id.rl_spec).performClick();
        // `getLatestPopupWindow` returns the most recent popup, so it is read right after the
        // click that opened it.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is ready once the 红色 option has been bound.
        waitFor(() -> byText(pop, "红色") != null);
        return pop;
    }

    /** Scrolls the spec list to its last row, the amount row, and returns it. */
    static View amountRow(View pop) {
        RecyclerView specs = pop.findViewById(R.id.lv_spec);
        // Scrolling to the last adapter position and idling lays that row out, so the last child
        // is the amount row.
        specs.scrollToPosition(specs.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return specs.getChildAt(specs.getChildCount() - 1);
    }

    @Test
    public void shopTabListsSeedGoods() throws Exception {
        // The `tab` extra of 1 opens the main screen on the shop tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab", 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // Two adapter entries are not goods, so, for example, 5 goods shown give an item count of
        // 7; the remainder must equal the number of goods with `putaway` set.
        int goods = list.getAdapter().getItemCount() - 2;
        assertEquals(server.state().goods.values().stream().filter(g -> g.putaway).count(), goods);
    }

    @Test
    public void aGoodsBannerTapOpensTheGoodsAndIsCounted() throws Exception {
        // Banner 0 is expected to lead to g100; its click count is read before the tap so the
        // server-side increment can be checked.
        State.Banner tshirt = server.state().banners.get(0);
        long clicks = tshirt.clicks;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        // The `ViewPager` is the first child of the `ban_shop` container.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.ban_shop)).getChildAt(0);
        // Waits for both banner pages and at least one laid-out page before tapping.
        waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 2 && slides.getChildCount() > 0);
        slides.getChildAt(0).performClick();
        assertEquals("g100", next(SCGoodsActivity.class).getIntent().getStringExtra("goodsId"));
        // The tap is counted on the server, so `clicks` rises by exactly one.
        waitFor(() -> tshirt.clicks == clicks + 1);
    }

    @Test
    public void goodsDetailShowsNameAndPriceRange() throws Exception {
        SCGoodsActivity goods = openGoods("g100");
        // The detail shows the lowest price alone, while the popup shows the range across the
        // SKUs.
        assertEquals("100", text(goods.getWindow().getDecorView(), R.id.tv_goods_price));
        assertEquals("100 ~ 120", text(openSpecs(goods), R.id.tv_goods_price));

        ViewPager slides = (ViewPager) ((ViewGroup) goods.findViewById(R.id.ban_goods)).getChildAt(0);
        // Same wait as the shop banner: two image pages, one laid out.
        waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 2 && slides.getChildCount() > 0);
        slides.getChildAt(0).performClick();
        PhotoBrowserActivity browser = next(PhotoBrowserActivity.class);
        // The browser receives both image URLs, with the tapped first image as the current one.
        assertEquals(2, browser.getIntent().getStringArrayExtra("imageUrls").length);
        assertTrue(browser.getIntent().getStringExtra("curImageUrl").endsWith("/tshirt-white-800x800.png"));
    }

    @Test
    public void choosingASpecSetsItsPriceAndStock() throws Exception {
        View pop = openSpecs(openGoods("g100"));
        // Choosing 蓝色 and then L picks one SKU, whose price 120 and stock of 2 replace the range
        // in the popup.
        tapText(pop, "蓝色");
        tapText(pop, "L");
        assertEquals("120", text(pop, R.id.tv_goods_price));
        assertEquals("规格：蓝色，L，库存2件", text(pop, R.id.tv_num));
    }

    @Test
    public void addToCartLandsInTheServersCart() throws Exception {
        State.User u = signIn(1000);
        SCGoodsActivity goods = openGoods("g100");
        // The add-to-cart button opens the same spec popup, so the same wait for the 红色 option
        // follows.
        goods.findViewById(R.id.tv_add_to_shopping_cart).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> byText(pop, "红色") != null);
        tapText(pop, "红色");
        tapText(pop, "M");
        // One tap on add raises the amount from 1 to 2, so the 红色/M SKU s1001 should reach the
        // server's cart with `num` 2.
        amountRow(pop).findViewById(R.id.ibn_add_amount).performClick();
        pop.findViewById(R.id.tv_settle).performClick();
        waitFor(() -> cartNum(u, "s1001") == 2);
        // The badge reads 1 while the quantity is 2, so it counts cart entries, not pieces.
        waitFor(() -> "1".equals(text(goods.getWindow().getDecorView(), R.id.tv_right_num)));
    }

    @Test
    public void cartQuantityChangeAndDeleteAreHeldByTheServer() throws Exception {
        State.User u = signIn(1000);
        State.CartItem item = new State.CartItem();
        // The entry is put into the state before the cart screen opens, so its first load shows
        // it.
        item.id = "c1"; item.uid = u.guid; item.skuId = "s1001"; item.num = 2; item.createdAt = State.now();
        server.state().cart.put(item.id, item);
        SCShoppingCartActivity cart = Robolectric.buildActivity(SCShoppingCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        row.findViewById(R.id.tl_add_amount).performClick();
        // Moves the main looper's clock on by 1.1 s so that delayed work posted by the add tap
        // runs before the server is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> cartNum(u, "s1001") == 3);

        row.findViewById(R.id.cb_choose_goods).performClick();
        // With the row checked, the total is 3 × 100 = 300.
        assertEquals("合计：300", text(cart.getWindow().getDecorView(), R.id.tv_price_all));
        cart.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Deleting through the dialog removes the entry, and `cartNum` then sums nothing and gives
        // 0.
        waitFor(() -> cartNum(u, "s1001") == 0);
        waitFor(() -> "合计：0".equals(text(cart.getWindow().getDecorView(), R.id.tv_price_all)));
    }

    @Test
    public void anEmptyCartThatGetsItemsShowsItsSettleBarAgain() throws Exception {
        State.User u = signIn(1000);
        org.robolectric.android.controller.ActivityController<SCShoppingCartActivity> controller =
                Robolectric.buildActivity(SCShoppingCartActivity.class).setup();
        SCShoppingCartActivity cart = controller.get();
        View settle = cart.findViewById(R.id.rl_settle);
        // An empty cart hides the settle bar.
        waitFor(() -> settle.getVisibility() == View.GONE);

        State.CartItem item = new State.CartItem();
        item.id = "c2"; item.uid = u.guid; item.skuId = "s1001"; item.num = 1; item.createdAt = State.now();
        server.state().cart.put(item.id, item);
        // Pausing and resuming makes the screen fetch the cart again and pick up the entry added
        // behind its back.
        controller.pause().resume();
        RecyclerView list = cart.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, settle.getVisibility());
    }

    @Test
    public void aCombinationNoSkuHasIsGreyedOut() throws Exception {
        // SKU index 2 of g100 is the 蓝色/M combination; taking it off sale leaves no SKU for that
        // pair.
        State.Sku blueM = server.state().goods.get("g100").skus.get(2);
        blueM.putaway = false;
        try {
            View pop = openSpecs(openGoods("g100"));
            tapText(pop, "蓝色");
            // After 蓝色 is chosen, M has no SKU and is disabled, while L still has one.
            assertFalse(byText(pop, "M").isEnabled());
            assertTrue(byText(pop, "L").isEnabled());
            tapText(pop, "M");
            // A tap on the disabled option does not select it.
            assertFalse(byText(pop, "M").isSelected());
        } finally {
            // Restored in `finally` so later tests that use the same state see the SKU again.
            blueM.putaway = true;
        }
    }

    @Test
    public void amountStopsAtStockAndTheServerRefusesMore() throws Exception {
        State.User u = signIn(1000);
        SCGoodsActivity goods = openGoods("g100");
        View pop = openSpecs(goods);
        tapText(pop, "蓝色");
        tapText(pop, "L");
        View amount = amountRow(pop);
        // The 蓝色/L stock is 2: the first tap goes 1 → 2, and the second is refused with
        // `toast_more_astock` while the amount stays 2.
        amount.findViewById(R.id.ibn_add_amount).performClick();
        amount.findViewById(R.id.ibn_add_amount).performClick();
        assertEquals("2", text(amount, R.id.tv_amount));
        assertEquals(goods.getString(R.string.toast_more_astock), ShadowToast.getTextOfLatestToast());
        // Adds the 2 pieces; the server's cart then holds 2 of s1004.
        pop.findViewById(R.id.tv_add_to_shopping_cart).performClick();
        waitFor(() -> cartNum(u, "s1004") == 2);
        // Two more would make 4 against a stock of 2, so `toast_less_astock` shows and the
        // server's count stays at 2.
        pop.findViewById(R.id.tv_add_to_shopping_cart).performClick();
        waitFor(() -> goods.getString(R.string.toast_less_astock).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, cartNum(u, "s1004"));
    }
}
