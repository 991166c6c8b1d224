package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

/**
 * All resources of video class 4.
 */
public class TotalAnimationFragment extends TotalResourceFragment
{
    public TotalAnimationFragment()
    {
        super(4);
    }
}
