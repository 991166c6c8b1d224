package com.talletia.androidsdk.lrc.view;

import com.talletia.androidsdk.lrc.bean.Lrc;

/**
 * A drag of the lyric view chose a line.
 */
public interface ILrcViewDragListener
{
    void onLrcDraged(int position, Lrc lrc);
}
