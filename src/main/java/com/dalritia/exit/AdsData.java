package com.dalritia.exit;

/**
 * One promoted app: its name, icon (server link and local file), store link and version.
 */
public class AdsData {
    private String appName;
    private String appIconServerLink;
    private String phonePathForAppIcon;
    private String appPlayStoreLink;
    private int versionNumber;

    public AdsData() {
    }

    /**
     * Returns a new AdsData holding a copy of source's fields, so later edits of source leave the
     * copy as it was.
     */
    public AdsData clone(AdsData source) {
        AdsData copy = new AdsData();
        copy.appName = source.appName;
        copy.appIconServerLink = source.appIconServerLink;
        copy.phonePathForAppIcon = source.phonePathForAppIcon;
        copy.appPlayStoreLink = source.appPlayStoreLink;
        copy.versionNumber = source.versionNumber;
        return copy;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconServerLink() {
        return appIconServerLink;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
