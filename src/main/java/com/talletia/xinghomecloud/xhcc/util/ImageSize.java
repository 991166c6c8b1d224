/*
 * Mutable target width and height handed to the decoder for one load.
 */
package com.talletia.xinghomecloud.xhcc.util;

/**
 * 图片大小
 *
 */

final class ImageSize {
	
	final ImageLoader2 loader;
	
	int width;
	int height;
	
	ImageSize(final ImageLoader2 loader) {
		this.loader = loader;
	}
	
}
