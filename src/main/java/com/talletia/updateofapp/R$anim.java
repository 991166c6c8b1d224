package com.talletia.updateofapp;

public final class R$anim {
    public static final int dialog_exit_anim = 2130968576;
    public static final int dialog_in_anim = 2130968577;
}
