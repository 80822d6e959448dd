/*
 * Backs an expandable list where each group is a Server loaded by Server.findAll() and each child
 * is one of its nodes, tracking one selected ServerInfo that gets the check icon. Clicks enter
 * through onItemClick, which checks the row's lock state against the listener's premium flag and
 * either selects the row, telling the listener, or reports a locked click. pingAll queues a ping
 * per server and per node on a shared thread pool, writes each delay back to the model and
 * storage, and posts redraws to the main looper through the handler. sortByPing reorders the same
 * server list in place, and row views show localized names, ping colours and VIP or free tags.
 */
package com.lannevia.vpn.serverlist;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.Language;
import com.lannevia.vpn.helper.AppExecutors;
import com.lannevia.vpn.helper.FlagUtils;
import com.lannevia.vpn.model.Node;
import com.lannevia.vpn.model.PingResult;
import com.lannevia.vpn.model.Server;
import com.lannevia.vpn.model.ServerInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The list every adapter method indexes into; sortByPing reorders it in place, so group
     * positions change after a sort.
     */
    private List<Server> servers;
    private ServerListener listener;
    /**
     * Bound to the main looper in the constructor so ping callbacks and the delayed sort redraw
     * can call notifyDataSetChanged on the UI thread.
     */
    private Handler handler;
    /**
     * The current selection, matched against rows by getSid; it may be a group or a node. It stays
     * null only when the list is null or empty, and then no rows are drawn.
     */
    private ServerInfo selectedServer;

    public ServerListAdapter(Context context, ServerListener listener, ServerInfo selectedServer) {
        this.context = context;
        servers = Server.findAll();
        handler = new Handler(context.getMainLooper());
        this.listener = listener;
        this.selectedServer = selectedServer;
        // Runs last because it needs servers already loaded and only fills a missing selection.
        initDefaultSelection();
    }

    /**
     * childPosition of -1 means the group row itself was tapped.
     */
    private void selectItem(int groupPosition, int childPosition) {
        if (childPosition == -1) {
            // A group that has nodes cannot itself be selected; the tap returns with no redraw and
            // no callback, since the user picks among its children instead.
            if (servers != null && servers.get(groupPosition) != null && servers.get(groupPosition).getNodes() != null && servers.get(groupPosition).getNodes().size() > 0) {
                return;
            } else {
                selectedServer = servers.get(groupPosition);
                // selectedServer is now this group, so this compares the group's own sid with its
                // own pid; when they match, the selection is kept but no redraw or listener call
                // follows.
                if (servers.get(groupPosition).getSid() == selectedServer.getPid())
                    return;
            }
        } else {
            // A child tap always selects that node, with no further check.
            selectedServer = servers.get(groupPosition).getNodes().get(childPosition);
        }
        // The redraw moves the check icon to the new row before the listener learns of the change.
        notifyDataSetChanged();
        listener.onServerSelected(selectedServer);
    }

    /**
     * Only fills a null selection. For example, if the first server has nodes A and B, A is
     * chosen; if it has none, the first server itself is chosen.
     */
    private void initDefaultSelection() {
        if (selectedServer == null) {
            if (servers != null && servers.size() > 0) {
                if (servers.get(0).getNodes() != null && servers.get(0).getNodes().size() > 0) {
                    selectedServer = servers.get(0).getNodes().get(0);
                } else {
                    selectedServer = servers.get(0);
                }
            }
        }
    }

    /**
     * A group row is locked by its VIP flag only when it has no nodes. Node rows are locked by
     * isVip.
     */
    private boolean isLocked(int groupPosition, int childPosition) {
        if (childPosition == -1) {
            if (servers != null && (servers.get(groupPosition) == null || servers.get(groupPosition).getNodes() == null || servers.get(groupPosition).getNodes().size() <= 0)) {
                return servers.get(groupPosition).isVip();
            }
        }
        if (childPosition != -1)
            return servers.get(groupPosition).getNodes().get(childPosition).isVip();
        // A group that has nodes is never locked here, so its tap goes on to selectItem, which
        // ignores it.
        return false;
    }

    /**
     * Only a locked row with a non-premium listener is diverted to onLockedItemClick; locked rows
     * for premium users and all unlocked rows are selected the same way.
     */
    public void onItemClick(int groupPosition, int childPosition) {
        if (isLocked(groupPosition, childPosition) && listener.isPremium()) {
            selectItem(groupPosition, childPosition);
        } else if (isLocked(groupPosition, childPosition) && !listener.isPremium()) {
            listener.onLockedItemClick(groupPosition, childPosition);
        } else {
            selectItem(groupPosition, childPosition);
        }
    }

    /**
     * onPingStart fires before any ping is queued, so the listener can show progress before the
     * first result arrives.
     */
    public void pingAll() {
        if (listener != null)
            listener.onPingStart();
        // Pings still running, plus one held until every ping is queued, so completion is
        // reported once, after the last of them.
        final AtomicInteger pending = new AtomicInteger(1);
        for (int i = 0; i < servers.size(); i++) {
            // Captured so the callback updates this server even if a sort reorders the list.
            final Server server = servers.get(i);
            pending.incrementAndGet();
            // PingResult is handed the IP, the group index and the list size, and reports back
            // through DetailCallback with a time and that index.
            AppExecutors.getInstance().getFixedThreadPool().execute(new PingResult(server.getIp(), i, servers.size(), new PingResult.DetailCallback() {
                @Override
                public void onResult(int time, int groupPosition, int size) {
                    // The delay is stored on the captured Server object and persisted through
                    // Server.updateDelay before the redraw is requested.
                    server.setDelay(time);
                    Server.updateDelay(server);
                    // The redraw is posted rather than run directly, so views are touched only on
                    // the main looper.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                    if (pending.decrementAndGet() == 0 && listener != null)
                        listener.onPingFinished();
                }
            }));

            // Captured as a final local so each node callback writes into this server's node list,
            // indexed by the position k it was given.
            final List<Node> nodes = servers.get(i).getNodes();
            if (nodes != null && nodes.size() > 0) {
                for (int k = 0; k < nodes.size(); k++) {
                    // Nodes that are null or have an empty IP are skipped and never counted in
                    // pending, so they cannot hold back completion.
                    if (nodes.get(k) != null && !TextUtils.isEmpty(nodes.get(k).getIp())) {
                        pending.incrementAndGet();
                        AppExecutors.getInstance().getFixedThreadPool().execute(new PingResult(nodes.get(k).getIp(), k, nodes.size(), new PingResult.DetailCallback() {
                            @Override
                            public void onResult(int time, int childPosition, int size) {
                                // Node results update the model and storage but post no redraw, so
                                // new node delays show on the next redraw from a server result or
                                // a sort.
                                nodes.get(childPosition).setDelay(time);
                                Node.updateDelay(nodes.get(childPosition));
                                if (pending.decrementAndGet() == 0 && listener != null)
                                    listener.onPingFinished();
                            }
                        }));
                    }
                }
            }
        }
        // Releases the initial hold. For example, two servers, one with three pingable nodes,
        // raise pending from 1 to 6; this drops it to 5 or lower, and whichever of the five
        // results decrements it to 0 reports completion. With an empty list, pending goes from 1
        // to 0 here and onPingFinished follows onPingStart at once.
        if (pending.decrementAndGet() == 0 && listener != null)
            listener.onPingFinished();
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within their group, as group ids are positions in the list.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reuses convertView when given one, reading its holder from the tag set at inflation to avoid
     * repeated findViewById calls.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_child, parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The done icon is always shown for children; the image alone tells selected from
        // unselected.
        viewHolder.doneIcon.setVisibility(View.VISIBLE);
        if (selectedServer.getSid() == servers.get(groupPosition).getNodes().get(childPosition).getSid())
            viewHolder.doneIcon.setImageResource(R.drawable.ic_choose_selected);
        else
            viewHolder.doneIcon.setImageResource(R.drawable.ic_choose_unselected);

        // The language preference is read on every row bind, so a change takes effect on the next
        // redraw.
        String languageCode = PreferenceStore.getLanguage(context);

        // Any code that does not map to one of the seven listed languages falls to the English
        // name.
        switch (Language.fromCode(languageCode)) {
            case ES:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getEs());
                break;
            case PT:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getPt());
                break;
            case RU:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getRu());
                break;
            case ZH:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getZh());
                break;
            case FR:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getFr());
                break;
            case DE:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getDe());
                break;
            case AR:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getAr());
                break;
            default:
                viewHolder.nameText.setText(servers.get(groupPosition).getNodes().get(childPosition).getLangShowName().getEn());
                break;

        }

        // Colour bands for a node: 1 to 300 ms green, 301 to 499 yellow, anything else red. A node
        // not yet pinged has delay 0, so it shows red with the text 0, unlike a group, which hides
        // its delay.
        int headerPing = servers.get(groupPosition).getNodes().get(childPosition).getDelay();
        if (headerPing > 0 && headerPing <= 300) {
            viewHolder.delayText.setTextColor(context.getResources().getColor(R.color.colorGreen));
        } else if (headerPing > 300 && headerPing < 500) {
            viewHolder.delayText.setTextColor(context.getResources().getColor(R.color.colorYellow));
        } else {
            viewHolder.delayText.setTextColor(context.getResources().getColor(R.color.colorRed));
        }
        viewHolder.delayText.setText(String.format(context.getString(R.string.ping_delay_time), String.valueOf(servers.get(groupPosition).getNodes().get(childPosition).getDelay())));

        // Exactly one of the VIP and free tags is visible, chosen by the node's own VIP flag.
        if (servers.get(groupPosition).getNodes().get(childPosition).isVip()) {
            viewHolder.vipTag.setVisibility(View.VISIBLE);
            viewHolder.freeTag.setVisibility(View.GONE);
        } else {
            viewHolder.freeTag.setVisibility(View.VISIBLE);
            viewHolder.vipTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A server with no node list reports zero children, so it cannot expand.
        if (servers.get(groupPosition).getNodes() != null)
            return servers.get(groupPosition).getNodes().size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (servers != null) {
            return servers.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (servers.get(groupPosition).getNodes() != null)
            return servers.get(groupPosition).getNodes().get(childPosition);
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_group, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Group names use the same language lookup and English fallback as child rows.
        String languageCode = PreferenceStore.getLanguage(context);

        switch (Language.fromCode(languageCode)) {
            case ES:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getEs());
                break;
            case PT:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getPt());
                break;
            case RU:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getRu());
                break;
            case ZH:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getZh());
                break;
            case FR:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getFr());
                break;
            case DE:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getDe());
                break;
            case AR:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getAr());
                break;
            default:
                viewHolder.groupName.setText(servers.get(groupPosition).getLangShowName().getEn());
                break;
        }

        // The flag image is resolved from the server's geo code by FlagUtils.
        viewHolder.peerIcon.setImageBitmap(FlagUtils.getFlag(context, servers.get(groupPosition).getGeo()));
        viewHolder.delayText.setVisibility(View.VISIBLE);

        if (servers.get(groupPosition).isVip()) {
            viewHolder.vipTag.setVisibility(View.VISIBLE);
            viewHolder.freeTag.setVisibility(View.GONE);
        } else {
            viewHolder.freeTag.setVisibility(View.VISIBLE);
            viewHolder.vipTag.setVisibility(View.GONE);
        }

        // An unselected group hides the icon with INVISIBLE rather than GONE, keeping its space so
        // rows stay aligned.
        if (selectedServer.getSid() == servers.get(groupPosition).getSid()) {
            viewHolder.doneIcon.setVisibility(View.VISIBLE);
            viewHolder.doneIcon.setImageResource(R.drawable.ic_choose_selected);
        } else {
            viewHolder.doneIcon.setVisibility(View.INVISIBLE);
        }


        // Group colour bands: 0 or less hides the delay, 1 to 300 green, 301 to 499 yellow, 500
        // and up red. For example, 450 ms is yellow; 300 is caught by the first branch, so it is
        // green.
        int headerPing = servers.get(groupPosition).getDelay();
        if (headerPing <= 0) {
            viewHolder.delayText.setVisibility(View.GONE);
        } else {
            if (headerPing <= 300) {
                viewHolder.delayText.setTextColor(context.getResources().getColor(R.color.colorGreen));
            } else if (headerPing >= 300 && headerPing < 500) {
                viewHolder.delayText.setTextColor(context.getResources().getColor(R.color.colorYellow));
            } else {
                viewHolder.delayText.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
            viewHolder.delayText.setVisibility(View.VISIBLE);
            viewHolder.delayText.setText(String.format(context.getString(R.string.ping_delay_time), String.valueOf(servers.get(groupPosition).getDelay())));
        }

        // The plus or minus icon appears only for groups with nodes and mirrors the expanded state
        // passed in by the list.
        if (servers.get(groupPosition).getNodes() != null && servers.get(groupPosition).getNodes().size() > 0) {
            viewHolder.expandIcon.setVisibility(View.VISIBLE);
            if (isExpanded) {
                viewHolder.expandIcon.setImageResource(R.drawable.subtraction);
            } else {
                viewHolder.expandIcon.setImageResource(R.drawable.plus);
            }
        } else {
            viewHolder.expandIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on child rows.
        return true;
    }

    @Override
    public int getGroupCount() {
        if (servers != null) {
            return servers.size();
        }
        return 0;
    }

    /**
     * Callbacks the adapter uses to report ping progress, ask for premium status and hand off
     * selections and locked taps.
     */
    public interface ServerListener {
        void onPingStart();

        void onPingFinished();

        /**
         * Consulted on every click of a locked row, so a change in premium status applies from the
         * next tap.
         */
        boolean isPremium();

        /**
         * Receives the raw positions, with childPosition -1 for a group row.
         */
        void onLockedItemClick(int groupPosition, int childPosition);

        /**
         * Called after the redraw, with the group or node that is now selected.
         */
        void onServerSelected(ServerInfo server);
    }

    /**
     * ascending true sorts by ascending ping, false by descending. For example, pings 120, 40 and 0
     * sort ascending as 0, 40, 120, so unpinged servers come first.
     */
    public void sortByPing(final boolean ascending) {
        // Sorts the shared list in place by subtracting delays, so group positions change
        // immediately while the redraw comes later.
        Collections.sort(servers, new Comparator<Server>() {
            @Override
            public int compare(Server peer1, Server peer2) {
                if (ascending)
                    return peer1.getDelay() - peer2.getDelay();
                else
                    return peer2.getDelay() - peer1.getDelay();
            }
        });

        // The redraw is posted one second later on the main looper; until then rows are drawn from
        // positions in the new order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * Holds a group row's child views, found once at inflation and kept in the row's tag for
     * reuse.
     */
    static class GroupViewHolder {

        TextView groupName;
        ImageView peerIcon;
        TextView freeTag;
        TextView delayText;
        ImageView expandIcon;
        ImageView doneIcon;
        ImageView vipTag;

        GroupViewHolder(View itemView) {
            groupName = itemView.findViewById(R.id.tv_group_name);
            peerIcon = itemView.findViewById(R.id.iv_peer_icon);
            freeTag = itemView.findViewById(R.id.tv_free_tag);
            delayText = itemView.findViewById(R.id.tv_delay);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            doneIcon = itemView.findViewById(R.id.iv_peer_done);
            vipTag = itemView.findViewById(R.id.tv_vip_tag);
        }
    }

    /**
     * Same for child rows, which have no flag or expand icon.
     */
    static class ChildViewHolder {

        TextView nameText;
        TextView freeTag;
        TextView delayText;
        ImageView doneIcon;
        ImageView vipTag;

        ChildViewHolder(View itemView) {
            nameText = itemView.findViewById(R.id.tv_peer_name);
            freeTag = itemView.findViewById(R.id.tv_free_tag);
            vipTag = itemView.findViewById(R.id.tv_vip_tag);
            delayText = itemView.findViewById(R.id.tv_delay);
            doneIcon = itemView.findViewById(R.id.iv_peer_done);
        }
    }
}
