package com.talletia.updateofapp;

public final class R$id {
    public static final int action_settings = 2131494115;
    public static final int bottom = 2131492881;
    public static final int download_filename_text = 2131493702;
    public static final int download_nofitication = 2131493700;
    public static final int ignore_update_textView = 2131493786;
    public static final int ignore_version_checkBox = 2131493785;
    public static final int notification_imageView = 2131493701;
    public static final int progressBar1 = 2131493704;
    public static final int progress_percentage = 2131493705;
    public static final int scrollView = 2131493783;
    public static final int textView1 = 2131493703;
    public static final int top = 2131492884;
    public static final int update_btn_cancel = 2131493787;
    public static final int update_btn_ok = 2131493788;
    public static final int update_title_textView = 2131493781;
    public static final int update_version_content_text = 2131493784;
    public static final int vu_new_feature_textView = 2131493782;
}
