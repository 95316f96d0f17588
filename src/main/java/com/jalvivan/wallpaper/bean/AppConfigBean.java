package com.jalvivan.wallpaper.bean;

import java.util.List;

/**
 * The appConfig JSON of the version check: startAdFlag is NONE, CSJ or SYS.
 */
public class AppConfigBean {
    private String startAdFlag;
    private List<Object> adConfig;

    public String getStartAdFlag() {
        return startAdFlag;
    }

    public void setStartAdFlag(String startAdFlag) {
        this.startAdFlag = startAdFlag;
    }

    public List<Object> getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(List<Object> adConfig) {
        this.adConfig = adConfig;
    }
}
