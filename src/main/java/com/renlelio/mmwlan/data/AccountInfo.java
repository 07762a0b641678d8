package com.renlelio.mmwlan.data;

/**
 * A single key/value pair. Both fields stay null until their setters run.
 */
public final class AccountInfo {
    private String key;

    private String value;

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

}
