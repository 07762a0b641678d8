package com.renlelio.mmwlan.data;

/**
 * 上报参数描述
 */
public class ReportInfo {
    /**
     * All three fields stay null until their setters are called.
     */
    private String name;// 参数名
    private String path;// 参数路径
    private String value;// 参数值

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
