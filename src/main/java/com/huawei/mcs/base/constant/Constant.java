/*
 * Holds shared constants: integer codes for ordering a file list, and an enum naming the operation
 * states start, pause, cancel, init, exception and hungup.
 */
package com.huawei.mcs.base.constant;

public class Constant
{
	/**
	 * 文件列表排序方式
	 */
	public interface FileOrderBySuffix
	{
		public static final int UPDATEDATE = 0;
		public static final int NAME = 1;
		public static final int TYPE = 2;
		public static final int SIZE = 3;
		public static final int PHOTOTIME = 4;
	}

	public enum McsOperation
	{
	   start,pause,cancel,init,exception,hungup
	}
}
