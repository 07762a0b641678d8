/*
 * Serializable data holder for one e-card: public text fields, two custom-field lists filled by
 * the add methods, and JSON strings for those lists. equals and hashCode both go through key(),
 * which serializes the text fields and both lists with Gson. Two profiles therefore match exactly
 * when those serializations match; _id, account_uid and head are left out.
 */
package com.selnoren.scanner.ecard;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class EcardProfile implements Serializable {
    private static final long serialVersionUID = 1L;
    public String account_uid;
    public String company;
    public String douban;
    public String head;
    public String intro;
    public String location;
    public String motto;
    public String name;
    public String qq_weibo;
    public String school;
    public String sina_weibo;
    public String title;
    private ArrayList<CustomField> customContentList = new ArrayList<CustomField>();
    private ArrayList<CustomField> customLinkList = new ArrayList<CustomField>();
    public String mCustomContentJson;
    public String mCustomLinkJson;

    public int _id;

    /**
     * Add custom field content info
     */
    public void addCustomContentList(String label, String content) {
        // Each call appends a new row, so a repeated label adds a duplicate entry rather than
        // replacing the old one.
        CustomField field = new CustomField();
        field.label = label;
        field.content = content;
        customContentList.add(field);
    }

    /**
     * Add custom field Link info
     */
    public void addCustomLinkList(String content) {
        CustomField field = new CustomField();
        field.content = content;
        customLinkList.add(field);

    }


    /**
     * Returns the list itself, so changes made by callers alter this profile and its key.
     */
    public ArrayList<CustomField> getCustomContentList() {
        return customContentList;
    }

    public ArrayList<CustomField> getCustomLinkList() {
        return customLinkList;
    }

    @Override
    public String toString() {
        // Joins the eight fields with commas, and a null field prints as "null"; with motto "Hi"
        // and all others null the result is "Hi" followed by seven ",null".
        StringBuilder sb = new StringBuilder();
        sb.append(motto).append(",");
        sb.append(intro).append(",");
        sb.append(location).append(",");
        sb.append(company).append(",");
        sb.append(school).append(",");
        sb.append(title).append(",");
        sb.append(mCustomContentJson).append(",");
        sb.append(mCustomLinkJson);
        return sb.toString();
    }

    // Two profiles are equal when their text fields are, an empty field counting as null, and so
    // are their custom rows.
    @Override
    public boolean equals(Object o) {
        return o instanceof EcardProfile && key().equals(((EcardProfile) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    /**
     * Blank strings become null only in this new array, so company "" matches company null while
     * the profile's own fields stay unchanged.
     */
    private String key() {
        String[] fields = { name, motto, intro, location, company, school, title, sina_weibo, douban, qq_weibo,
                mCustomContentJson, mCustomLinkJson };
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i])) {
                fields[i] = null;
            }
        }
        Gson gson = new Gson();
        // Rebuilt on every equals or hashCode call, so the result follows any later edit to a
        // field or list.
        return gson.toJson(fields) + gson.toJson(customContentList) + gson.toJson(customLinkList);
    }

}
