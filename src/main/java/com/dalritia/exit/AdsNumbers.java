package com.dalritia.exit;

/**
 * The icon names of one ads list, comma separated (e.g. "3,7,9").
 */
public class AdsNumbers {
    private String appNumbers;

    public AdsNumbers() {
    }

    public String getAppNumbers() {
        return appNumbers;
    }

    public void setAppNumbers(String appNumbers) {
        this.appNumbers = appNumbers;
    }
}
