package com.talletia.androidsdk.lrc.view;

import com.talletia.androidsdk.lrc.bean.Lrc;

import java.util.List;

/**
 * A view that shows timed lyric lines.
 */
public interface ILrcView
{
    void loadLrc(List<Lrc> lstlrc);

    void updateTime(long time);

    void setonDragListener(ILrcViewDragListener listener);

    void setonClickListener(ILrcViewClickListener listener);
}
