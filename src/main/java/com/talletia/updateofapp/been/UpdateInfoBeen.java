package com.talletia.updateofapp.been;

import java.util.List;

/**
 * One entry of the update info's UpdateInfo list: the languages and, index for index, their
 * descriptions (points split by ";").
 */
public class UpdateInfoBeen {
	private List<String> Lang;
	private List<String> Desc;

	public List<String> getLang() {
		return Lang;
	}

	public List<String> getDesc() {
		return Desc;
	}
}
