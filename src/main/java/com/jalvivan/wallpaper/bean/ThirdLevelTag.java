/*
 * Groups a list of Tag objects under a third-level tag name, with an optional code set separately.
 * The name is fixed at construction, while the list and the code can be replaced later.
 */
package com.jalvivan.wallpaper.bean;

import java.util.List;

public class ThirdLevelTag {
    private String thirdTagName;
    private String code;
    private List<Tag> tagList;

    /**
     * Keeps the caller's list reference as given, so changes the caller makes to that list show
     * through getTagList.
     */
    public ThirdLevelTag(String thirdTagName, List<Tag> tagList) {
        this.thirdTagName = thirdTagName;
        this.tagList = tagList;
    }

    /**
     * Leaves tagList and code null until their setters are called.
     */
    public ThirdLevelTag(String thirdTagName) {
        this.thirdTagName = thirdTagName;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public String getThirdTagName() {
        return thirdTagName;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The code field is not included in this text.
     */
    @Override
    public String toString() {
        return "ThirdLevelTag{" +
                "thirdTagName='" + thirdTagName + '\'' +
                ", tagList=" + tagList +
                '}';
    }

}
