/*
 * Stores a top-level server entry as an ActiveAndroid row and groups the child Node rows whose pid
 * equals its sid. The JSON constructor fills the fields, builds child Nodes from the childNode
 * array and picks a delay: -1 when children exist, otherwise a random value. The query helpers
 * load servers ordered by isVip and attach their children through the unstored nodes list.
 * findFirstValid chooses an entry to return and prefers a child over its parent.
 */
package com.lannevia.vpn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Server extends Model implements ServerInfo {

    @Column(name = "sid")
    private int sid;

    @Column(name = "pid")
    private int pid;

    @Column(name = "geo")
    private String geo;

    @Column(name = "showName")
    private String showName;

    @Column(name = "ip")
    private String ip;

    @Column(name = "icon")
    private String icon;

    @Column(name = "url")
    private String url;

    @Column(name = "configData")
    private String configData;

    @Column(name = "delay")
    private int delay;

    @Column(name = "isVip")
    private boolean isVip;

    @Column(name = "langShowName")
    private Language langShowName;

    /**
     * Not a column, so it is not stored with the row; it is set only by findAll, findFirstValid or
     * the JSON constructor, and stays null otherwise.
     */
    private List<Node> nodes;

    /**
     * Rewrites configData in every Server row with this sid; other changed fields on the object
     * are not written.
     */
    public static void updateConfigData(Server server) {
        new Update(Server.class)
                .set("configData=?", server.getConfigData())
                .where("sid=" + server.getSidValue())
                .execute();
    }

    public static void updateDelay(Server server) {
        new Update(Server.class)
                .set("delay=?", server.getDelay())
                .where("sid=" + server.getSidValue())
                .execute();
    }

    /**
     * Clears the Server and Node tables together, so no child Node rows are left pointing at
     * removed servers.
     */
    public static void deleteAll() {
        new Delete().from(Server.class).execute();
        new Delete().from(Node.class).execute();
    }

    // Returns the first child node of the first server with an ip, or the server itself if it has none
    public static ServerInfo findFirstValid() {
        // Sorts ascending on isVip, so with booleans stored as 0 and 1 a non-VIP server is taken
        // before a VIP one; rows with a null ip are skipped.
        Server first = new Select()
                .from(Server.class)
                .where("ip is not NULL")
                .orderBy("isVip")
                .executeSingle();
        if (first == null) {
            return null;
        } else {
            // The children are the Node rows whose pid equals this server's sid.
            List<Node> nodes = Node.findByPid(first.getSidValue());
            first.setNodes(nodes);
            if (nodes != null && nodes.size() > 0) {
                // The first child in query order is returned; its ip is not checked here.
                return nodes.get(0);
            } else {
                return first;
            }
        }
    }

    /**
     * Returns every server with its children attached, running one Node query per server, in the
     * same isVip order as findFirstValid.
     */
    public static List<Server> findAll() {
        List<Server> servers = new Select()
                .from(Server.class)
                .orderBy("isVip")
                .execute();
        for (Server server : servers) {
            List<Node> nodes = Node.findByPid(server.getSidValue());
            server.setNodes(nodes);
        }
        return servers;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLangShowName(Language langShowName) {
        this.langShowName = langShowName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public String getGeo() {
        return getGeoValue();
    }

    @Override
    public String getIcon() {
        return getIconValue();
    }

    @Override
    public int getSid() {
        return getSidValue();
    }

    @Override
    public String getUrl() {
        return getUrlValue();
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public String getConfigData() {
        return configData;
    }

    @Override
    public String getConfigDataValue() {
        return getConfigData();
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public int getPid() {
        return getPidValue();
    }

    /**
     * Same range as in Node: 100 to 499.
     */
    @Override
    public int getRandomDelay() {
        return new Random().nextInt(400) + 100;
    }

    public String getGeoValue() {
        return geo;
    }

    public String getIconValue() {
        return icon;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public Language getLangShowName() {
        return getLangShowNameValue();
    }

    public Language getLangShowNameValue() {
        return langShowName;
    }

    public int getPidValue() {
        return pid;
    }

    public String getShowName() {
        return showName;
    }

    public int getSidValue() {
        return sid;
    }

    public String getUrlValue() {
        return url;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public Server() {

    }

    /**
     * Mirrors the Node constructor and adds child parsing; exceptions are discarded, so a failure
     * leaves the remaining fields at their defaults.
     */
    public Server(JSONObject jsonObject) {
        try {
            setSid(jsonObject.optInt("id", 0));
            setPid(jsonObject.optInt("pid", 0));
            setGeo(jsonObject.optString("geo", null));
            setShowName(jsonObject.optString("showName", null));
            setIp(jsonObject.optString("ip", null));
            setIcon(jsonObject.optString("icon", null));
            setUrl(jsonObject.optString("url", null));
            setVip(jsonObject.optBoolean("vip", false));
            JSONObject langShowName = jsonObject.optJSONObject("langShowName");
            if (langShowName != null) {
                Language language = new Language(langShowName);
                setLangShowName(language);
                language.save();
            }
            JSONArray childNode = jsonObject.optJSONArray("childNode");
            // An empty childNode array is handled the same way as a missing one.
            if (childNode != null && childNode.length() > 0) {
                List<Node> nodes = new ArrayList<>();
                for (int i = 0; i < childNode.length(); i++) {
                    // Child Nodes are built but not saved here; optJSONObject returns null for a
                    // non-object entry, and that Node keeps its default fields because its
                    // constructor discards the exception.
                    nodes.add(new Node(childNode.optJSONObject(i)));
                }
                setNodes(nodes);
                // A server with children gets delay -1 instead of a random value, while each child
                // carries its own random delay.
                setDelay(-1);
            } else {
                setNodes(null);
                // Without children the server gets a random delay from 100 to 499; a draw of 17
                // gives 117.
                setDelay(getRandomDelay());
            }
        } catch (Exception e) {
        }
    }


}
