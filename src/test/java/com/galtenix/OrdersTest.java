/*
 * Robolectric tests cover the orders tab and the order detail screen. setUpHome() signs in,
 * publishes two shipments through PublishApi, one with every cargo field and one with them empty,
 * builds HomeActivity and waits until the published list shows both rows. fragment() searches the
 * fragment tree breadth-first, because the list pages are children of the orders fragment; rows()
 * makes a condition for await, and click() taps a row and returns the detail intent it started.
 * Cancelling is driven either through PublishListApi plus a posted DeliverGoodsEvent or through
 * the detail screen's button, and both lists are checked afterwards.
 */
package com.galtenix;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtenix.api.PublishApi;
import com.galtenix.api.PublishListApi;
import com.galtenix.event.DeliverGoodsEvent;
import com.galtenix.ui.activity.OrderDetailActivity;
import com.galtenix.ui.fragment.OrderCancelFragment;
import com.galtenix.ui.fragment.OrderFragment;
import com.galtenix.ui.fragment.OrderSendFragment;
import com.galtenix.util.AddressFormatter;
import com.loanhome.antsuyong.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTest {
    /**
     * Province-city-district strings joined by "-", the form AddressFormatter cuts down to the
     * middle part.
     */
    static final String SZ = "广东省-深圳市-南山区", WH = "湖北省-武汉市-洪山区";
    HomeActivity home;
    /**
     * Counts publish successes; it is changed on the callback thread and read inside await, and
     * publish waits for it to rise by one, so publishes run one at a time.
     */
    int answers;

    /** Publishes from 深圳 to 武汉 on 2024-05-01 through the app's PublishApi and waits for success. */
    void publish(String type, String weight, String volume, String memo) throws Exception {
        // n is taken before the call, so await waits for this publish's reply and not an earlier
        // one.
        final int n = answers + 1;
        // GregorianCalendar months count from zero, so 4 is May; the departure time is sent as
        // epoch milliseconds in a string.
        PublishApi.getInstance().publish(SZ, WH, "" + new GregorianCalendar(2024, 4, 1).getTimeInMillis(), "厢式",
                "9.6", type, volume, weight, memo, "张三", "13900000000", new PublishApi.PublishCallback() {
                    public void onSuccess() {
                        answers++;
                    }

                    public void onFailure(String message) {
                    }
                });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return answers == n;
            }
        });
    }

    /** Signs in, publishes a full and an empty shipment, builds HomeActivity; returns its published list. */
    View setUpHome() throws Exception {
        signIn();
        publish("钢材", "10", "20", "轻放");
        // The empty shipment is what lets the detail test check the screen's placeholders.
        publish("", "", "", "");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View send = page(OrderSendFragment.class);
        // Waits until both rows are laid out, not only present in the adapter.
        await(rows(send, 2));
        return send;
    }

    /** The home screen's fragment of this class, the tabs' own pages included. */
    Fragment fragment(Class<?> c) {
        // Copying into a mutable list lets the loop append child fragments while it walks, so
        // nested pages are reached; with no match it returns null, and page() then throws.
        List<Fragment> all = new ArrayList<Fragment>(home.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (c.isInstance(all.get(i))) {
                return all.get(i);
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    View page(Class<?> c) {
        return fragment(c).getView();
    }

    static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.xrv);
    }

    static Callable<Boolean> rows(final View page, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView l = list(page);
                // Needs the list visible and both the adapter count and the laid-out child count
                // equal to n, so rows can be read by index right after.
                return l.isShown() && l.getAdapter().getItemCount() == n && l.getChildCount() == n;
            }
        };
    }

    static String text(View v, int... ids) {
        String s = "";
        for (int id : ids) {
            s += "|" + ((TextView) v.findViewById(id)).getText();
        }
        // Joins the texts with "|" and drops the leading separator; two views "a" and "b" give
        // "a|b", and at least one id is needed, since substring(1) on "" throws.
        return s.substring(1);
    }

    /** Clicks row i of a list; returns the intent it started. */
    Intent click(View page, int i) {
        list(page).getChildAt(i).performClick();
        // Each call consumes one started intent, so row clicks must be checked one at a time.
        Intent in = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), in.getComponent().getClassName());
        return in;
    }

    static Activity detail(Intent in) {
        return Robolectric.buildActivity(OrderDetailActivity.class, in).setup().get();
    }

    @Test
    public void ordersTabListsPublishedAndCancelledShipments() throws Exception {
        View send = setUpHome(), cancelled = page(OrderCancelFragment.class);
        View row = list(send).getChildAt(0), empty = cancelled.findViewById(R.id.rl_no_order);
        assertEquals(SZ + "|" + WH + "|2024-05-01", text(row, R.id.tv_from_place, R.id.tv_to_place, R.id.tv_send_time));
        String ticket = text(row, R.id.tv_ticket_num);
        // Ticket numbers must be non-empty and differ between the two rows.
        assertTrue(ticket.length() > 0 && !ticket.equals(text(list(send).getChildAt(1), R.id.tv_ticket_num)));
        // The cancelled page starts with no orders and shows its empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
        Intent in = click(send, 0);
        int id = in.getIntExtra("id", -1);
        // Type 0 marks a row opened from the published list; the cancelled list sends 1.
        assertEquals(0, in.getIntExtra("type", -1));

        // As the detail screen does: cancel, then post the event the lists reload on.
        PublishListApi.getInstance().cancelPublish("" + id, new PublishListApi.CancelCallback() {
            public void onSuccess() {
                EventBus.getDefault().post(new DeliverGoodsEvent());
            }

            public void onFailure(String message) {
            }
        });
        await(rows(send, 1));
        // The remaining row is the other shipment, and the cancelled page still shows its empty
        // view until its tab is selected.
        assertNotEquals(ticket, text(list(send).getChildAt(0), R.id.tv_ticket_num));
        assertEquals(View.VISIBLE, empty.getVisibility());
        ((TabLayout) page(OrderFragment.class).findViewById(R.id.tab_layout)).getTabAt(1).select();
        await(rows(cancelled, 1));
        assertEquals(ticket, text(list(cancelled).getChildAt(0), R.id.tv_ticket_num));
        in = click(cancelled, 0);
        assertEquals(id, in.getIntExtra("id", -1));
        assertEquals(1, in.getIntExtra("type", -1));
    }

    @Test
    public void ordersTabShowsItsListAgainWhenItsViewIsMadeAgain() throws Exception {
        setUpHome();
        Fragment orders = fragment(OrderFragment.class);
        // Detaching and attaching destroys and rebuilds the orders fragment's view, and the
        // published page must load its two rows again.
        home.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
        await(rows(page(OrderSendFragment.class), 2));
    }

    @Test
    public void detailShowsShipmentAndCancelsFromPublishedList() throws Exception {
        final View send = setUpHome();
        final String ticket = text(list(send).getChildAt(0), R.id.tv_ticket_num);
        // Row 0 is the full shipment and row 1 the empty one, as the assertions below expect.
        final View full = detail(click(send, 0)).getWindow().getDecorView();
        Intent in = click(send, 1);
        Activity b = detail(in);
        final View bare = b.getWindow().getDecorView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The product of the two order-number lengths is positive only once both detail
                // screens have loaded.
                return text(full, R.id.tv_order).length() * text(bare, R.id.tv_order).length() > 0;
            }
        });
        // The top shows only the cities, cut by AddressFormatter, and the full addresses follow;
        // type, weight and volume are joined by "-", and the truck length carries a 米 suffix.
        assertEquals("单号：" + ticket + "|深圳市|武汉市|2024-05-01|" + SZ + "|" + WH + "|钢材-10-20|厢式-9.6米|轻放",
                text(full, R.id.tv_order, R.id.tv_origin_place, R.id.tv_destination, R.id.tv_deliver_goods_time,
                        R.id.tv_goods_origin, R.id.tv_goods_destinnation, R.id.tv_deliver_goods_info,
                        R.id.tv_car_type_length, R.id.tv_goods_remarks));
        // Empty cargo and remark fields show their placeholder texts.
        assertEquals("暂无货源信息|暂无备注信息", text(bare, R.id.tv_deliver_goods_info, R.id.tv_goods_remarks));
        assertTrue(full.findViewById(R.id.btn_cancel_order).isShown());

        // Cancelling the empty shipment from its own screen finishes that screen and leaves only
        // the full shipment in the published list.
        bare.findViewById(R.id.btn_cancel_order).performClick();
        awaitToast("成功取消订单");
        assertTrue(b.isFinishing());
        await(rows(send, 1));
        assertEquals(ticket, text(list(send).getChildAt(0), R.id.tv_ticket_num));
        // Opened again with type 1, as from the cancelled list, the screen hides its cancel
        // button.
        Activity gone = detail(in.putExtra("type", 1));
        assertEquals(View.GONE, gone.findViewById(R.id.btn_cancel_order).getVisibility());
    }

    @Test
    public void addressFormatterKeepsOnlyTheCityOfProvinceCityDistrict() {
        // Only three non-empty parts are cut down to the middle one; every other shape comes back
        // unchanged, and null stays null.
        assertEquals("b", AddressFormatter.format("a-b-c"));
        assertEquals("深圳市", AddressFormatter.format(SZ));
        for (String s : new String[]{"", "深圳市", "a-b", "a-b-c-d", "-b-c", "a--c", "a-b-"}) {
            assertEquals(s, AddressFormatter.format(s));
        }
        assertNull(AddressFormatter.format(null));
    }
}
