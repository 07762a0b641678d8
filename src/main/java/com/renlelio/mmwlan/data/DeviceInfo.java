package com.renlelio.mmwlan.data;

/**
 * 设备参数
 */
public class DeviceInfo {

    /**
     * Fields start as empty strings, so toString prints empty text rather than null for any value
     * whose setter has not run.
     */
    private String imei = "";

    private String imsi = "";

    private String mac = "";

    private String filePath = "";

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * super.toString() adds the class name and identity hash ahead of the field values.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfo").append(" ( ").append(super.toString())//
                .append("    strImei = ").append(this.imei)//
                .append("    strImsi = ").append(this.imsi)//
                .append("    strMac = ").append(this.mac)//
                .append("    filePath = ").append(this.filePath)//
                .append("     )");
        return builder.toString();
    }

}
