package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

/**
 * All resources of video class 3.
 */
public class TotalVarietyFragment extends TotalResourceFragment
{
    public TotalVarietyFragment()
    {
        super(3);
    }
}
