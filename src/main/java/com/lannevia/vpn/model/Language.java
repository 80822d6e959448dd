/*
 * Holds one display string per language code (de, ar, ru, pt, en, fr, zh, es) as an ActiveAndroid
 * table row, filled from a JSON object whose keys are those codes. Server and Node each build one
 * from their langShowName JSON, save it, then keep it in a column of their own row.
 */
package com.lannevia.vpn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implements Serializable because ServerInfo, which hands this object out through getLangShowName,
 * extends Serializable.
 */
public class Language extends Model implements Serializable {

    @Column(name = "de")
    private String de;

    @Column(name = "ar")
    private String ar;

    @Column(name = "ru")
    private String ru;

    @Column(name = "pt")
    private String pt;

    @Column(name = "en")
    private String en;

    @Column(name = "fr")
    private String fr;

    @Column(name = "zh")
    private String zh;

    @Column(name = "es")
    private String es;

    /**
     * No-argument constructor, which ActiveAndroid uses to build instances when it loads rows.
     */
    public Language() {

    }

    public String getAr() {
        return ar;
    }

    public String getDe() {
        return de;
    }

    public String getEn() {
        return en;
    }

    public String getEs() {
        return es;
    }

    public String getFr() {
        return fr;
    }

    public String getPt() {
        return pt;
    }

    public String getRu() {
        return ru;
    }

    public String getZh() {
        return zh;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    /**
     * Each key is read with optString without a fallback, so a missing language becomes an empty
     * string rather than null and throws nothing; the object is not saved here.
     */
    public Language(JSONObject jsonObject) {
        setDe(jsonObject.optString("de"));
        setAr(jsonObject.optString("ar"));
        setRu(jsonObject.optString("ru"));
        setPt(jsonObject.optString("pt"));
        setEn(jsonObject.optString("en"));
        setFr(jsonObject.optString("fr"));
        setZh(jsonObject.optString("zh"));
        setEs(jsonObject.optString("es"));
    }

}
