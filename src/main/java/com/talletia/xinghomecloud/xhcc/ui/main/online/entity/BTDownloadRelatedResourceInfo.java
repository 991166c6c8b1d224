/*
 * Related-resource entry that can be passed through a Parcel. Its identity is its resource_id
 * alone: equals and hashCode ignore the name, the poster and the score. The Parcel constructor
 * must read the four strings in the same order that writeToParcel writes them.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BTDownloadRelatedResourceInfo implements Parcelable {

	private String resource_id;

	private String name;

	private String poster_img;

	private String score;

	public BTDownloadRelatedResourceInfo() {
	}

	@Override
	public int hashCode() {
		// Uses resource_id only, which matches equals.
		return resource_id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		BTDownloadRelatedResourceInfo o = (BTDownloadRelatedResourceInfo) obj;

		// With a null resource_id, an instance equals only itself, through the identity check
		// above.
		return resource_id == null ? false : resource_id.equals(o.resource_id);
	}

	/**
	 * Parcel reconstruction is handed to a separate creator class that calls the Parcel
	 * constructor.
	 */
	public static final Creator<BTDownloadRelatedResourceInfo> CREATOR = new BTDownloadRelatedResourceInfoCreator();

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The order is resource_id, name, poster_img and score. The Parcel constructor reads back
		// in this order, so a change to one needs the same change to the other.
		parcel.writeString(resource_id);
		parcel.writeString(name);
		parcel.writeString(poster_img);
		parcel.writeString(score);
	}

	@Override
	public String toString() {
		return "LANSTBDeviceInfo [resource_id=" + resource_id + ", name=" + name + ", poster_img=" + poster_img + ", score=" + score + "]";
	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them.
	 */
	public BTDownloadRelatedResourceInfo(Parcel parcel) {
		resource_id = parcel.readString();
		name = parcel.readString();
		poster_img = parcel.readString();
		score = parcel.readString();
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoster_img() {
		return poster_img;
	}

	public void setPoster_img(String poster_img) {
		this.poster_img = poster_img;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
