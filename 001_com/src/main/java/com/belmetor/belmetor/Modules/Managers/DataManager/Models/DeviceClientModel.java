/*
 * A mutable holder for six device descriptors kept as plain strings. Each field has a getter and
 * setter pair with no validation and no defaults, so a field that was never set reads back as
 * null. Callers fill it one field at a time, and nothing here ties the fields together or requires
 * an order.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

/**
 * Device data sent with the contact point: carrier, OS name and version, locale, hardware model
 * and screen resolution.
 */
public class DeviceClientModel {

    /**
     * No format is enforced on any of these strings; each value is kept exactly as set.
     */
    private String carrierInfo;
    private String osName;
    private String osVersion;
    private String locale;
    private String device;
    private String resolution;

    public String getCarrierInfo() {
        return carrierInfo;
    }

    public void setCarrierInfo(String carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
