package com.talletia.xinghomecloud.xhcc.ui.main.online.fragment;

/**
 * All resources of video class 1.
 */
public class TotalFilmFragment extends TotalResourceFragment
{
    public TotalFilmFragment()
    {
        super(1);
    }
}
