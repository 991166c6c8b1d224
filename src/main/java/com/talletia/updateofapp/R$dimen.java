package com.talletia.updateofapp;

public final class R$dimen {
    public static final int activity_horizontal_margin = 2131230723;
    public static final int activity_vertical_margin = 2131230730;
}
