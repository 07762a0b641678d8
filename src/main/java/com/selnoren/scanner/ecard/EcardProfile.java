package com.selnoren.scanner.ecard;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Card data sent between screens as a Serializable extra, so every non-transient field,
 * CustomField included, must stay serializable.
 */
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

    /**
     * Used as the adapter row id and as the id in the profile request.
     */
    public int _id;

    /**
     * Add custom field content info
     */
    public void addCustomContentList(String label, String content) {
        CustomField field = new CustomField();
        field.label = label;
        field.content = content;
        customContentList.add(field);
    }

    /**
     * Add custom field Link info
     */
    public void addCustomLinkList(String content) {
        // Link entries carry content only; their label stays null.
        CustomField field = new CustomField();
        field.content = content;
        customLinkList.add(field);

    }


    /**
     * Returns the live list, so changes by callers change this profile.
     */
    public ArrayList<CustomField> getCustomContentList() {
        return customContentList;
    }

    public ArrayList<CustomField> getCustomLinkList() {
        return customLinkList;
    }

    /**
     * Joins eight fields with commas, with null fields written as "null", e.g.
     * "m,null,null,null,null,null,null,null".
     */
    @Override
    public String toString() {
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

    // Two profiles are equal when the eight fields of toString are.
    @Override
    public boolean equals(Object o) {
        return o instanceof EcardProfile && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

}
