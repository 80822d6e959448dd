/*
 * Each test starts from the servers served by the local list, which the @Before step loads through
 * SplashActivity. The tests check the expandable list's groups and children, and which picks
 * finish with a result versus which open PremiumActivity. They also check how stored delays are
 * coloured and sorted, and how speed-test pings run on the shared pool and write delays back. The
 * tests read the activity's fields, such as listview and cl_speed_test, and call its click
 * callbacks directly instead of through touch events.
 */
package com.lannevia.vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevia.vpn.AppTestBase;
import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.ActivityAction;
import com.lannevia.vpn.enums.ConnectionState;
import com.lannevia.vpn.helper.AppExecutors;
import com.lannevia.vpn.model.Node;
import com.lannevia.vpn.model.Server;
import com.lannevia.vpn.model.ServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import de.blinkt.openvpn.LaunchVPN;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseActivityTest extends AppTestBase {

    @Before
    public void storeServedServers() throws Exception {
        loadServers();
    }

    private static ChooseActivity choose() {
        return Robolectric.buildActivity(ChooseActivity.class).setup().get();
    }

    private static View group(ChooseActivity choose, int position) {
        // Builds a fresh, collapsed group row from the adapter with no view to recycle, so it
        // reflects the data at the moment of the call.
        return choose.listview.getExpandableListAdapter().getGroupView(position, false, null, choose.listview);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    /**
     * Stores the delays of the servers in list order: United States, Japan, Germany, Singapore.
     */
    private static void storeDelays(int... delays) {
        // Each delay is written through updateDelay. Index i names the right server only while
        // findAll returns rows in the order they were stored, and more delays than servers would
        // throw.
        List<Server> servers = Server.findAll();
        for (int i = 0; i < delays.length; i++) {
            servers.get(i).setDelay(delays[i]);
            Server.updateDelay(servers.get(i));
        }
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    @Test
    public void aPickFromTheListGoesBackToMainWhichReconnects() throws Exception {
        // Clicking the selected-server row is what starts ChooseActivity, and the captured intent
        // is reused below so receiveResult can route the pick back to main.
        MainActivity main = main();
        main.ll_selected_server.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, open).setup().get();
        ExpandableListAdapter adapter = choose.listview.getExpandableListAdapter();

        // Four groups come back, the first with three nodes. Group 0 shows a flag and a free tag,
        // group 2 carries a VIP tag, its first node is marked as selected, and its second node is
        // VIP-only.
        assertEquals(4, adapter.getGroupCount());
        assertEquals(3, adapter.getChildrenCount(0));
        View unitedStates = group(choose, 0);
        assertEquals("United States", text(unitedStates, R.id.tv_group_name).getText().toString());
        assertNotNull(((ImageView) unitedStates.findViewById(R.id.iv_peer_icon)).getDrawable());
        assertEquals(View.VISIBLE, unitedStates.findViewById(R.id.tv_free_tag).getVisibility());
        assertEquals(View.VISIBLE, group(choose, 2).findViewById(R.id.tv_vip_tag).getVisibility());
        View newYork = adapter.getChildView(0, 0, false, null, choose.listview);
        assertEquals("New York", text(newYork, R.id.tv_peer_name).getText().toString());
        assertEquals(R.drawable.ic_choose_selected,
                shadowOf(((ImageView) newYork.findViewById(R.id.iv_peer_done)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, adapter.getChildView(0, 1, false, null, choose.listview)
                .findViewById(R.id.tv_vip_tag).getVisibility());

        // With main marked as connected, a returned pick makes it reconnect, which shows up as
        // LaunchVPN being started. Group 1 is clicked as a whole, so it is selectable by itself.
        main.connectionState = ConnectionState.CONNECTED;
        choose.onGroupClick(choose.listview, null, 1, 1);
        assertTrue(choose.isFinishing());
        // Hands the choose screen's result code and intent to main, as if returning from
        // startActivityForResult.
        shadowOf(main).receiveResult(open, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        assertEquals("Japan", main.selectedServerName.getText().toString());
        assertEquals(LaunchVPN.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedPickByAFreeUserOpensPremiumAndIsReplayedAfterASubscription() {
        ChooseActivity choose = choose();
        // Child 1 of group 0 is the VIP-only node, so a free user is sent to PremiumActivity and
        // the screen stays open.
        choose.onChildClick(choose.listview, null, 0, 1, 1);
        assertFalse(choose.isFinishing());
        Intent premium = shadowOf(choose).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());

        // Sets the premium flag under its stored key before the premium screen's OK result
        // arrives, after which the pending pick is replayed and returned with sid 12.
        new PreferenceStore(app).putBoolean("primium_state", true);
        shadowOf(choose).receiveResult(premium, Activity.RESULT_OK, null);

        assertTrue(choose.isFinishing());
        ServerInfo picked = (ServerInfo) shadowOf(choose).getResultIntent()
                .getSerializableExtra(ActivityAction.SELECTED_SERVER.getKey());
        assertEquals(12, picked.getSid());
    }

    @Test
    public void aGroupWithNodesIsNotSelectableItself() {
        ChooseActivity choose = choose();
        // Group 0 has nodes, so clicking the group itself finishes nothing and returns no result.
        choose.onGroupClick(choose.listview, null, 0, 0);
        assertFalse(choose.isFinishing());
    }

    @Test
    public void delaysAreColouredByBandAndHiddenWhenNotPositive() {
        // These values pin the band edges: 300 is still green, 301 is yellow and is shown as "301
        // ms", 500 is red, and 0 hides the delay view.
        storeDelays(300, 301, 500, 0);
        ChooseActivity choose = choose();

        assertEquals(color(R.color.colorGreen), text(group(choose, 0), R.id.tv_delay).getCurrentTextColor());
        assertEquals("301 ms", text(group(choose, 1), R.id.tv_delay).getText().toString());
        assertEquals(color(R.color.colorYellow), text(group(choose, 1), R.id.tv_delay).getCurrentTextColor());
        assertEquals(color(R.color.colorRed), text(group(choose, 2), R.id.tv_delay).getCurrentTextColor());
        assertEquals(View.GONE, group(choose, 3).findViewById(R.id.tv_delay).getVisibility());
    }

    @Test
    public void speedTestPingsEveryServerAndNodeAndStoresTheDelays() throws Exception {
        ChooseActivity choose = choose();
        // The menu item starts the pings and shows the speed-test overlay at once.
        shadowOf(choose).clickMenuItem(R.id.choose_speed_test);
        assertEquals(View.VISIBLE, choose.cl_speed_test.getVisibility());

        // Waits until every server has a delay from 1 to 99 and every node one below 100, as local
        // hosts answer, and then until the overlay hides after the last ping.
        idleUntil(() -> {
            for (Server server : Server.findAll()) {
                for (Node node : server.getNodes()) {
                    if (node.getDelay() >= 100) {
                        return false;
                    }
                }
                if (server.getDelay() < 1 || server.getDelay() >= 100) {
                    return false;
                }
            }
            return true;
        });
        idleUntil(() -> choose.cl_speed_test.getVisibility() == View.GONE);
        TextView delay = text(group(choose, 0), R.id.tv_delay);
        assertTrue(delay.getText().toString().matches("\\d+ ms"));
        assertEquals(color(R.color.colorGreen), delay.getCurrentTextColor());
    }

    @Test
    public void pingsPendingDuringASortLandOnTheirOwnServerAndFinishAfterTheLast() throws Exception {
        storeDelays(120, 350, 550, 0);
        ChooseActivity choose = choose();
        ExpandableListAdapter adapter = choose.listview.getExpandableListAdapter();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppExecutors.getInstance().getFixedThreadPool();
        // Fills every core thread of the shared pool with tasks blocked on release, so the speed
        // test's pings queue instead of running. busy.await ensures all threads are taken before
        // the click.
        CountDownLatch busy = new CountDownLatch(pool.getCorePoolSize());
        CountDownLatch release = new CountDownLatch(1);
        List<Runnable> pings = new ArrayList<>();
        try {
            for (int i = 0; i < pool.getCorePoolSize(); i++) {
                pool.execute(() -> {
                    busy.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                });
            }
            busy.await();
            shadowOf(choose).clickMenuItem(R.id.choose_speed_test);
            // Moves the queued pings out of the pool, in submission order, so the test can run
            // them itself. release in finally frees the blocking tasks even if a step fails.
            pool.getQueue().drainTo(pings);
        } finally {
            release.countDown();
        }
        // Sorting moves the United States (sid 1, 120 ms) from group 0 to group 2, so its pending
        // ping must still update that Server object and not whatever now sits at its old position.
        shadowOf(choose).clickMenuItem(R.id.choose_sort);
        Server unitedStates = (Server) adapter.getGroup(2);
        assertEquals(1, unitedStates.getSid());

        // Every ping but the United States' one, which was queued first.
        for (Runnable ping : pings.subList(1, pings.size())) {
            ping.run();
        }
        // While the United States ping is still pending, its stored 120 stays and the overlay
        // stays visible, because the overlay hides only after the last outstanding ping.
        assertEquals(120, unitedStates.getDelay());
        assertEquals(View.VISIBLE, choose.cl_speed_test.getVisibility());

        pings.get(0).run();
        // A local host answers in well under 120 ms, and this final ping hides the overlay.
        assertTrue(unitedStates.getDelay() < 120);
        assertEquals(View.GONE, choose.cl_speed_test.getVisibility());
    }

    @Test
    public void sortTogglesBetweenDescendingAndAscendingDelay() {
        storeDelays(120, 350, 550, 0);
        ChooseActivity choose = choose();
        ExpandableListAdapter adapter = choose.listview.getExpandableListAdapter();

        // The first click orders groups from the highest to the lowest delay. Order 2, 3, 1, 4
        // matches delays 550, 350, 120 and 0 under the sids the served list gives.
        int[] descending = {2, 3, 1, 4};
        shadowOf(choose).clickMenuItem(R.id.choose_sort);
        for (int i = 0; i < descending.length; i++) {
            assertEquals(descending[i], ((Server) adapter.getGroup(i)).getSid());
        }
        shadowOf(choose).clickMenuItem(R.id.choose_sort);
        for (int i = 0; i < descending.length; i++) {
            // The second click reverses the whole order, so the 0 ms server comes first.
            assertEquals(descending[descending.length - 1 - i], ((Server) adapter.getGroup(i)).getSid());
        }
    }
}
