/*
 * Shows the server list in an expandable list and returns the picked server to its caller as a
 * Serializable extra with RESULT_OK, or RESULT_CANCELED on back or up. The server selected so far
 * arrives in the launch Intent and is handed to ServerListAdapter, which calls back into this
 * activity for ping progress, premium status, locked clicks and the final choice. A click on a
 * locked entry stores its group and child positions and opens PremiumActivity; when that returns
 * and the premium flag is set, the click is replayed through the adapter.
 */
package com.lannevia.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.ActivityAction;
import com.lannevia.vpn.enums.RequestCode;
import com.lannevia.vpn.helper.LocaleHelper;
import com.lannevia.vpn.model.ServerInfo;
import com.lannevia.vpn.serverlist.ServerListAdapter;

public class ChooseActivity extends AppCompatActivity implements
        ServerListAdapter.ServerListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    @BindView(R.id.el_peers)
    ExpandableListView listview;
    @BindView(R.id.cl_speed_test)
    ConstraintLayout cl_speed_test;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private ServerListAdapter adapter;
    /**
     * Positions of the locked entry clicked before PremiumActivity opened; -1 until such a click
     * happens.
     */
    private int pendingGroupPosition = -1;
    private int pendingChildPosition = -1;
    private ServerInfo selectedServer = null;
    /**
     * The sort item passes the negation and then flips this flag, so the first tap sorts with
     * false, the second with true, and so on.
     */
    private boolean sortAscending = true;

    /**
     * Leaves selectedServer null when there is no intent, no extras, or no entry under the key.
     */
    private void readSelectedServer() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        selectedServer = (ServerInfo) extras.getSerializable(ActivityAction.SELECTED_SERVER.getKey());
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context LocaleHelper returns becomes this activity's base context, so every resource
        // lookup goes through it.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    public void onPingStart() {
        // runOnUiThread lets the adapter call from any thread; on the main thread the Runnable
        // runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cl_speed_test.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPingFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cl_speed_test.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isPremium() {
        // Read fresh on each call from the nimble_vpn preferences under key primium_state; a
        // missing key counts as not premium.
        return new PreferenceStore(this).getBoolean("primium_state");
    }

    @Override
    public void onLockedItemClick(int groupPosition, int childPosition) {
        pendingGroupPosition = groupPosition;
        pendingChildPosition = childPosition;
        Intent intent = new Intent(this, PremiumActivity.class);
        // The request code lets onActivityResult tell this return apart from others.
        startActivityForResult(intent, RequestCode.CHOOSE_TO_SUB.getCode());
    }

    @Override
    public void onServerSelected(ServerInfo serverInfo) {
        Intent answer = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ActivityAction.SELECTED_SERVER.getKey(), serverInfo);
        answer.putExtras(bundle);
        setResult(RESULT_OK, answer);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-apply the locked selection once the user has subscribed
        if (requestCode == RequestCode.CHOOSE_TO_SUB.getCode() && isPremium()) {
            // resultCode is not checked; only the stored premium flag decides, so backing out
            // without subscribing replays nothing.
            adapter.onItemClick(pendingGroupPosition, pendingChildPosition);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across a recreation, so the click is still replayed when PremiumActivity returns.
        outState.putInt("pendingGroupPosition", pendingGroupPosition);
        outState.putInt("pendingChildPosition", pendingChildPosition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        adapter.onItemClick(groupPosition, childPosition);
        // Returning false keeps the list's own click handling.
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // Restores the positions saved in onSaveInstanceState, with -1 when none were stored.
            pendingGroupPosition = savedInstanceState.getInt("pendingGroupPosition", -1);
            pendingChildPosition = savedInstanceState.getInt("pendingChildPosition", -1);
        }
        readSelectedServer();
        setupToolbar();
        adapter = new ServerListAdapter(this, this, selectedServer);

        listview.setAdapter(adapter);
        listview.setOnChildClickListener(this);
        listview.setOnGroupClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose, menu);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // -1 is passed as child position for a group row; returning false lets the list still
        // expand or collapse the group.
        adapter.onItemClick(groupPosition, -1);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.choose_sort:
                adapter.sortByPing(!sortAscending);
                sortAscending = !sortAscending;
                break;
            case R.id.choose_speed_test:
                adapter.pingAll();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation follows the back path, ending with RESULT_CANCELED.
        onBackPressed();
        return true;
    }
}
