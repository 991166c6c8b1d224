package com.talletia.updateofapp;

public final class R$drawable {
    public static final int button_background = 2130837619;
    public static final int button_bg_normal = 2130837620;
    public static final int button_bg_press = 2130837621;
    public static final int checkbox_background = 2130837623;
    public static final int dialog_bgl = 2130837630;
    public static final int media_img_fullscreen_checked = 2130837864;
    public static final int media_unselected = 2130837865;
}
