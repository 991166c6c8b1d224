package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * How many videos, photos and songs the box holds.
 */
public class MediaNum {
    public String videoNum = "0";

    public String picNum = "0";

    public String musicNum = "0";

    @Override
    public String toString() {
        return "MediaNum [videoNum=" + videoNum + ", picNum=" + picNum + ", musicNum=" + musicNum + "]";
    }
}
