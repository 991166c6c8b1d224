package com.talletia.updateofapp;

public final class R$style {
    public static final int AppBaseTheme = 2131361792;
    public static final int AppTheme = 2131361793;
    public static final int transparentFrameWindowStyle = 2131361817;
    public static final int updateVersionDialogAnimstyle = 2131361829;
}
