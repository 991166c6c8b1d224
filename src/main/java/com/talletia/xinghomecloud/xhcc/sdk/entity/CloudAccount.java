/*
 * Holds one cloud login as five strings that all start empty, and copies them into a ContentValues
 * map keyed by column name. Identity rests on the account string alone: equals and hashCode ignore
 * password, hcId, name and time, and toString prints only the account, so the password never
 * appears in its output.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

public final class CloudAccount {
	private String account = "";
	private String password = "";
	private String hcId = "";
	private String name = "";
	private String time = "";

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getHcId() {
		return hcId;
	}

	public final void setHcId(String hcId) {
		this.hcId = hcId;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Every field is put, even an empty one, so a row built here always carries all five keys;
	 * hcId goes under the lowercase key "hcid".
	 */
	public final ContentValues toContentValues() {
		ContentValues value = new ContentValues();
		value.put("account", account);
		value.put("password", password);
		value.put("hcid", hcId);
		value.put("name", name);
		value.put("time", time);
		return value;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Matches equals, which also compares only account: two objects that differ only in
		// password are equal and share this hash.
		return account.hashCode();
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
		CloudAccount other = (CloudAccount) obj;
		// Returns false only when this account is empty and the other's is not; every other pair
		// compares the strings, so "a" against "" is false, "" against "a" is false, and two empty
		// accounts are equal.
		if (!(TextUtils.isEmpty(account) && !TextUtils.isEmpty(other.account))) {
			return account.equals(other.account);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "CloudAccount [account=" + account + "]";
	}
}
