package com.renlelio.mmwlan.data;

/**
 * 用户参数
 */
public final class UserInfo {
    /**
     * All fields start null. The class and its accessors are final, so no subclass can change how
     * these values are stored or read.
     */
    private String name;

    private String address;

    private String phone;

    private String email;

    private String remark;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

}
