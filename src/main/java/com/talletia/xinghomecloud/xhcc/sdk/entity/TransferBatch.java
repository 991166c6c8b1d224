/*
 * Groups a named list of transfer tasks with a count and a code. count is set on its own and
 * setItems does not change it, so count can differ from items.size() unless callers keep them in
 * step; setItems stores the list it is given, not a copy.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.util.List;

/**
 * <p/>
 * 类说明：传输批次
 */
public final class TransferBatch {
	/** 批次名称 */
	private String name;
	/** 传输项数量 */
	private int count;
	/** 传输状态码 */
	private String code;
	/** 传输任务集合 */
	private List<TransferTask> items;

	public final List<TransferTask> getItems() {
		return items;
	}

	public final void setItems(List<TransferTask> list) {
		this.items = list;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

}
