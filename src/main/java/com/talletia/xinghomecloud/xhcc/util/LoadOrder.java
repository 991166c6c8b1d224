/*
 * Integer constants choosing whether queued tasks are taken oldest-first or newest-first.
 */
package com.talletia.xinghomecloud.xhcc.util;

/**
 * 加载顺序
 *
 */
public final class LoadOrder {
	
	/** FIFO */
	public static final int FIFO = 1;	
	
	/** LIFO */
	public static final int LIFO = 2;
	
	private static final int[] VALUES = {FIFO, LIFO};
	
	protected LoadOrder() {
		
	}

}
