package com.renlelio.mmwlan.data;

/**
 * 版本描述
 */
public class VersionInfo {
    private String name;// 上报版本号名称
    private int count;// 上报参数的条目数
    /**
     * Only description has a default; name stays null and count zero until set.
     */
    private String description = "";// 上报版本描述

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
