package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

/**
 * All resources of video class 2.
 */
public class TotalSeriesFragment extends TotalResourceFragment
{
    public TotalSeriesFragment()
    {
        super(2);
    }
}
