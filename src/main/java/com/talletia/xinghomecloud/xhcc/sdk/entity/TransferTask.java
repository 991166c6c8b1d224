package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * Common view of an upload or download task. Sizes, rates, progress and times are all strings. In
 * both implementations getStatus and getStatusCode return the same field, and each implementation
 * maps the extra getters to its own fields.
 */
public interface TransferTask {

	/**
	 * 获取文件名
	 */
	String getFileName();

	/**
	 * 获取本地路径
	 */
	String getLocalPath();

	/**
	 * 获取文件目录
	 */
	String getFileDir();

	/**
	 * 文件标识
	 */
	boolean isFile();

	/**
	 * 本地名称
	 */
	String getLocalName();

	/**
	 * 任务标识
	 */
	String getTaskId();

	/**
	 * 获取状态码
	 */
	String getStatusCode();


	/**
	 * 状态
	 */
	String getStatus();

	/**
	 * 文件大小
	 */
	String getFileSize();

	/**
	 * 扩展S
	 */
	String getExtraS();

	/**
	 * 扩展P
	 */
	String getExtraP();

	/**
	 * 扩展Q
	 */
	String getExtraQ();

	/**
	 * 扩展R
	 */
	String getExtraR();

	/**
	 * 扩展T
	 */
	String getExtraT();

	/**
	 * 扩展O
	 */
	String getExtraO();

	/**
	 * 速率
	 */
	String getRate();

	/**
	 * 完成进度
	 */
	String getBlockNum();

	/**
	 * 当前速度
	 */
	String getSpeed();

	/**
	 * 最后时间
	 */
	String getLastTime();

	/**
	 * 是否选中
	 */
	boolean isSelected();

	/**
	 * 是否选中
	 */
	void setSelected(boolean isSelected);

	/**
	 * 任务状态
	 */
	void setStatus(String status);

	/**
	 * 文件大小
	 */
	void setTotalSize(String totalSize);

	/**
	 * 文件速率
	 */
	void setUploadRate(String rate);

	/**
	 * 完成进度
	 */
	void setBlockNum(String downloadSize);

	/**
	 * 当前速度
	 */
	void setSpeed(String speed);
	/**
	 * 设置文件名
	 */
	void setFileName(String name);

	/**
	 * 最后时间
	 */
	public abstract void setLastTime(String lastdownloadtime);

}
