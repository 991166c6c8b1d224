/*
 * Describes one device through public, directly mutable fields, with the two fixed port defaults
 * and empty strings elsewhere, and lets it travel between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel handle the same twelve values in the same order;
 * remark and isLogin are not in the parcel, so a copy gets their defaults of empty and false.
 * Equality and the hash rest on hcId alone.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * <p/>
 * Description：Entity of HC100</p>
 */
public class Hc100 implements Parcelable {
	/** 设备名称 */
	public String name = "";
	/** 设备内网IP */
	public String innerIp = "";
	/** 设备外网IP */
	public String outerIp = "";
	/** 设备监听端口 */
	public int listenPort = 18280;
	/** 设备外网端口 */
	public int internetPort = 0;
	/** 设备HTTPS端口 */
	public int httpsPort = 18480;
	/** 设备ID */
	public String hcId = "";
	/** 设备是否与当前账户绑定 */
	public boolean isBinded = false;
	/** 设备连接类型 */
	public String linktype = "";
	/** 设备状态 */
	public String mestatus = "";
	public String hcPassword = "";
	public String remark = "";
	public String extra = "";
	/** 设备是否已登录 */
	public boolean isLogin = false;

	/**
	 * Reads back in exactly the write order; changing the order or adding a field on one side only
	 * shifts every later read onto the wrong value.
	 */
	public static final Creator<Hc100> CREATOR = new Creator<Hc100>() {
		public Hc100 createFromParcel(Parcel source) {
			Hc100 hc100 = new Hc100();
			hc100.name = source.readString();
			hc100.innerIp = source.readString();
			hc100.outerIp = source.readString();
			hc100.listenPort = source.readInt();
			hc100.internetPort = source.readInt();
			hc100.httpsPort = source.readInt();
			hc100.hcId = source.readString();
			hc100.linktype = source.readString();
			hc100.mestatus = source.readString();
			hc100.hcPassword = source.readString();
			// The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
			// as true.
			hc100.isBinded = source.readByte() != 0;
			hc100.extra = source.readString();
			return hc100;
		}

		public Hc100[] newArray(int size) {
			return new Hc100[size];
		}

	};

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Consistent with equals, which also compares only hcId.
		return hcId.hashCode();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Hc100 other = (Hc100) obj;
		// Returns false only when this hcId is empty and the other's is not; every other pair
		// compares the strings, so two devices with empty hcId are equal.
		if (!TextUtils.isEmpty(hcId) || TextUtils.isEmpty(other.hcId)) {
			return hcId.equals(other.hcId);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(innerIp);
		dest.writeString(outerIp);
		dest.writeInt(listenPort);
		dest.writeInt(internetPort);
		dest.writeInt(httpsPort);
		dest.writeString(hcId);
		dest.writeString(linktype);
		dest.writeString(mestatus);
		dest.writeString(hcPassword);
		dest.writeByte((byte) (isBinded ? 1 : 0));
		dest.writeString(extra);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Leaves out hcPassword, remark, extra and isLogin.
		return "Hc100 [name=" + name
				+ ", innerIp=" + innerIp
				+ ", outerIp=" + outerIp
				+ ", listenPort=" + listenPort
				+ ", internetPort=" + internetPort
				+ ", httpsPort=" + httpsPort
				+ ", hcId=" + hcId
				+ ", isBinded=" + isBinded
				+ ", linktype=" + linktype
				+ ", mestatus=" + mestatus + "]";
	}

}
