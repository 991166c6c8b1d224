package com.talletia.iptvclient.android.androidsdk.ui;

/**
 * A list of programmes that SlideVideoView and SlideImageView step through: the URL of the first
 * and of the next item, the item count, and the extra picture and its display time for the
 * current item.
 */
public interface IDataSrcListInterface
{
	int getCount();

	String queryFirstItemProgramURL();

	boolean hasNextItemProgramURL();

	String queryNextItemProgramURL();

	Object getExtra();

	Object getExtraTime();
}
