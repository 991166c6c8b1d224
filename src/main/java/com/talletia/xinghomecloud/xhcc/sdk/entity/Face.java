/*
 * A serializable holder for one face group: five string attributes behind getters and setters,
 * plus a public selected flag that callers set without a setter. That flag is not transient, so it
 * travels with the object when it is serialized.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * A face group of the album, as the face query replies give it.
 */
public class Face implements java.io.Serializable {
    /**
     * Selection state for the list views.
     */
    public boolean selected;

    private String faceAttrCodeId;
    private String faceImageId;
    /**
     * Kept as one string even though its name suggests a list; no splitting happens here.
     */
    private String faceImageList;
    private String faceName;
    /**
     * A count held as a string. Readers parse it, and nothing here checks that it is numeric.
     */
    private String faceOfPicCount;

    public String getFaceAttrCodeId() {
        return faceAttrCodeId;
    }

    public void setFaceAttrCodeId(String faceAttrCodeId) {
        this.faceAttrCodeId = faceAttrCodeId;
    }

    public String getFaceImageId() {
        return faceImageId;
    }

    public void setFaceImageId(String faceImageId) {
        this.faceImageId = faceImageId;
    }

    public String getFaceImageList() {
        return faceImageList;
    }

    public void setFaceImageList(String faceImageList) {
        this.faceImageList = faceImageList;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceOfPicCount() {
        return faceOfPicCount;
    }

    public void setFaceOfPicCount(String faceOfPicCount) {
        this.faceOfPicCount = faceOfPicCount;
    }
}
