/*
 * Link entry that can be passed through a Parcel, with an index, a name, a size and a link. Its
 * identity is bt_link alone: equals and hashCode ignore the other fields. The Parcel constructor
 * must read the int and the three strings in the same order that writeToParcel writes them.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BTDownloadResourceLinkInfo implements Parcelable {

    private int index;

    private String name;

    private String size;

    private String bt_link;

    public BTDownloadResourceLinkInfo() {
    }

    @Override
    public int hashCode() {
        // Uses bt_link only, which matches equals.
        return bt_link.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        BTDownloadResourceLinkInfo o = (BTDownloadResourceLinkInfo) obj;

        // With a null bt_link, an instance equals only itself, through the identity check above.
        return bt_link == null ? false : bt_link.equals(o.bt_link);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The int index is written first, then name, size and bt_link. The Parcel constructor must
        // read them in that order.
        parcel.writeInt(index);
        parcel.writeString(name);
        parcel.writeString(size);
        parcel.writeString(bt_link);
    }

    /**
     * Parcel reconstruction is handed to a separate creator class.
     */
    public static final Creator<BTDownloadResourceLinkInfo> CREATOR = new BTDownloadResourceLinkInfoCreator();

    @Override
    public String toString() {
        return "BTDownloadResourceLink [index=" + index + ", name=" + name + ", size=" + size + ", bt_link=" + bt_link + "]";
    }

    /**
     * Reads the fields in write order. Any type or order mismatch would shift every later field.
     */
    public BTDownloadResourceLinkInfo(Parcel parcel) {
        index = parcel.readInt();
        name = parcel.readString();
        size = parcel.readString();
        bt_link = parcel.readString();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBt_link() {
        return bt_link;
    }

    public void setBt_link(String bt_link) {
        this.bt_link = bt_link;
    }
}
