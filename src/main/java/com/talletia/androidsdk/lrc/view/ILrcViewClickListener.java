package com.talletia.androidsdk.lrc.view;

/**
 * The lyric view was tapped without dragging.
 */
public interface ILrcViewClickListener
{
    void onLrcClicked();
}
