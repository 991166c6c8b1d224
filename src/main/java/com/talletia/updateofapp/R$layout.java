package com.talletia.updateofapp;

public final class R$layout {
    public static final int activity_main = 2130903076;
    public static final int down_load_app_notification = 2130903122;
    public static final int update_version_of_app_dialog = 2130903143;
}
