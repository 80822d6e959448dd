/*
 * Stores one child server entry as an ActiveAndroid row, linked to its parent Server through pid,
 * which holds the parent's sid. A Node is built from JSON with a random placeholder delay and is
 * later loaded per parent through findByPid. The static update helpers rewrite a single column in
 * every row that shares its sid. It serves ServerInfo by having each interface getter forward to a
 * matching Value getter.
 */
package com.lannevia.vpn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class Node extends Model implements ServerInfo {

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

    /**
     * The Language is saved in the JSON constructor, so it already exists as its own row when this
     * column is written.
     */
    @Column(name = "langShowName")
    private Language langShowName;

    /**
     * Writes only configData and matches rows by sid rather than by the ActiveAndroid id, so an
     * object that was never saved can still update a stored row with the same sid; its other
     * changed fields stay unsaved.
     */
    public static void updateConfigData(Node node) {
        new Update(Node.class)
                .set("configData=?", node.getConfigData())
                .where("sid=" + node.getSidValue())
                .execute();
    }

    /**
     * Same pattern as updateConfigData, but writes only the delay column.
     */
    public static void updateDelay(Node node) {
        new Update(Node.class)
                .set("delay=?", node.getDelay())
                .where("sid=" + node.getSidValue())
                .execute();
    }

    /**
     * Server passes its own sid here, so this returns the child nodes of that server.
     */
    public static List<Node> findByPid(int pid) {
        return new Select()
                .from(Node.class)
                .where("pid=" + pid)
                .execute();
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

    public String getGeoValue() {
        return geo;
    }

    public String getIconValue() {
        return icon;
    }

    @Override
    public int getPid() {
        return getPidValue();
    }

    /**
     * nextInt(400) yields 0 to 399, so the result lies from 100 to 499; a draw of 250 gives 350. A
     * new Random is created on each call.
     */
    @Override
    public int getRandomDelay() {
        return new Random().nextInt(400) + 100;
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

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public void setDelay(int delay) {
        this.delay = delay;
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

    public Node() {
    }

    /**
     * The JSON id becomes sid, not the ActiveAndroid row id; missing numbers default to 0, missing
     * strings to null and vip to false.
     */
    public Node(JSONObject jsonObject) {
        // Any exception stops filling at that step and is discarded, so later fields keep their
        // defaults.
        try {
            setSid(jsonObject.optInt("id", 0));
            setPid(jsonObject.optInt("pid", 0));
            setGeo(jsonObject.optString("geo", null));
            setShowName(jsonObject.optString("showName", null));
            setIp(jsonObject.optString("ip", null));
            setIcon(jsonObject.optString("icon", null));
            setUrl(jsonObject.optString("url", null));
            setVip(jsonObject.optBoolean("vip", false));
            // The delay is a random placeholder, not a measured value.
            setDelay(getRandomDelay());
            JSONObject langShowName = jsonObject.optJSONObject("langShowName");
            if (langShowName != null) {
                Language language = new Language(langShowName);
                setLangShowName(language);
                // The Language is saved at once, while this constructor never saves the Node
                // itself.
                language.save();
            }
        } catch (Exception e) {
        }
    }
}
