/*
 * Describes one tag with a name, a cover image URL, codes and type strings for several levels, an
 * id, a URL, a star type and a chosen flag. It implements Android's Parcelable so it can be passed
 * between components in a Bundle or Intent. writeToParcel and CREATOR must stay in step: the
 * writer emits ten strings in a fixed order and the creator reads them back in the same order
 * through the setters. Any field added to one side must be added to the other at the same
 * position, or every later field is read into the wrong slot.
 */
package com.jalvivan.wallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 标签实体类Tag
 */

public class Tag implements Parcelable {
    private String name;
    private String firstLevelTagCode;
    private String sndType;
    private String thirdTagCode;
    private String thdType;
    private String fthType;
    private String code;
    private String url;
    private String coverImgUrl;
    private String id;
    private String starType;
    private ArrayList<Tag> tagArrayList;
    private boolean haveChosen;

    /**
     * Builds a tag with only its name and cover image URL; every other field stays null and
     * haveChosen stays false.
     */
    public Tag(String name, String coverImgUrl) {
        this.name = name;
        this.coverImgUrl = coverImgUrl;
    }

    /**
     * Same as the two-argument constructor, but also records the third-level tag code.
     */
    public Tag(String name, String coverImgUrl, String thirdTagCode) {
        this.name = name;
        this.coverImgUrl = coverImgUrl;
        this.thirdTagCode = thirdTagCode;
    }

    /**
     * Needed by CREATOR, which fills the fields one by one through the setters.
     */
    public Tag() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getThirdTagCode() {
        return thirdTagCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThdType() {
        return thdType;
    }

    public void setThdType(String thdType) {
        this.thdType = thdType;
    }

    public String getFirstLevelTagCode() {
        return firstLevelTagCode;
    }

    public void setFirstLevelTagCode(String firstLevelTagCode) {
        this.firstLevelTagCode = firstLevelTagCode;
    }

    public String getSndType() {
        return sndType;
    }

    public void setSndType(String sndType) {
        this.sndType = sndType;
    }

    public void setThirdTagCode(String thirdTagCode) {
        this.thirdTagCode = thirdTagCode;
    }

    public String getFthType() {
        return fthType;
    }

    public void setFthType(String fthType) {
        this.fthType = fthType;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStarType() {
        return starType;
    }

    public void setStarType(String starType) {
        this.starType = starType;
    }

    public boolean isHaveChosen() {
        return haveChosen;
    }

    public void setHaveChosen(boolean haveChosen) {
        this.haveChosen = haveChosen;
    }

    @Override
    public String toString() {
        // Lists every field except tagArrayList.
        return "Tag{" +
                "name='" + name + '\'' +
                ", firstLevelTagCode='" + firstLevelTagCode + '\'' +
                ", sndType='" + sndType + '\'' +
                ", thirdTagCode='" + thirdTagCode + '\'' +
                ", thdType='" + thdType + '\'' +
                ", fthType='" + fthType + '\'' +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                ", id='" + id + '\'' +
                ", starType='" + starType + '\'' +
                ", haveChosen=" + haveChosen +
                '}';
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten strings in a fixed order. coverImgUrl, tagArrayList and haveChosen are not among
     * them, so a Tag rebuilt from the parcel has a null cover URL, a null list and haveChosen
     * false. For example, a Tag made with ("Sky", "a.png") comes back with name "Sky" and a null
     * coverImgUrl.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(firstLevelTagCode);
        dest.writeString(sndType);
        dest.writeString(thirdTagCode);
        dest.writeString(thdType);
        dest.writeString(fthType);
        dest.writeString(code);
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(starType);
    }

    /**
     * Rebuilds a Tag from a parcel and creates arrays of Tag, as Android's Parcelable contract
     * requires.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            // The read order below mirrors writeToParcel exactly: name, first-level code, second
            // type, third code, third type, fourth type, code, url, id, star type.
            Tag tag = new Tag();
            tag.setName(in.readString());
            tag.setFirstLevelTagCode(in.readString());
            tag.setSndType(in.readString());
            tag.setThirdTagCode(in.readString());
            tag.setThdType(in.readString());
            tag.setFthType(in.readString());
            tag.setCode(in.readString());
            tag.setUrl(in.readString());
            tag.setId(in.readString());
            tag.setStarType(in.readString());
            return tag;
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
