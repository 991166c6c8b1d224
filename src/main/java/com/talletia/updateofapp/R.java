package com.talletia.updateofapp;

/**
 * The update module's resource ids: fixed values, pinned in res/values/public.xml so aapt gives the same ones.
 */
public final class R {
    public static final class anim {
        public static final int dialog_exit_anim = 2130968576;
        public static final int dialog_in_anim = 2130968577;
    }
    public static final class attr {
        public static final int mhv_HeightDimen = 2130771985;
        public static final int mhv_HeightRatio = 2130771984;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230723;
        public static final int activity_vertical_margin = 2131230730;
    }
    public static final class drawable {
        public static final int button_background = 2130837619;
        public static final int button_bg_normal = 2130837620;
        public static final int button_bg_press = 2130837621;
        public static final int checkbox_background = 2130837623;
        public static final int dialog_bgl = 2130837630;
        public static final int media_img_fullscreen_checked = 2130837864;
        public static final int media_unselected = 2130837865;
    }
    public static final class id {
        public static final int action_settings = 2131494115;
        public static final int bottom = 2131492881;
        public static final int main_button1 = 2131494116;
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
    public static final class layout {
        public static final int activity_main = 2130903076;
        public static final int down_load_app_notification = 2130903122;
        public static final int update_version_of_app_dialog = 2130903143;
    }
    public static final class menu {
        public static final int main = 2131558400;
    }
    public static final class string {
        public static final int download_fail = 2131296343;
        public static final int error_networkanormal = 2131296350;
        public static final int ignore_version = 2131296392;
        public static final int prepare_download = 2131296486;
        public static final int update_btn_cancel = 2131297123;
        public static final int update_btn_ok = 2131297124;
        public static final int update_title_txtvew = 2131297126;
        public static final int vu_new_feature = 2131297131;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int transparentFrameWindowStyle = 2131361817;
        public static final int updateVersionDialogAnimstyle = 2131361829;
    }
    public static final class styleable {
        public static final int[] MaxHeightView = {2130771984, 2130771985};
        public static final int MaxHeightView_mhv_HeightDimen = 1;
        public static final int MaxHeightView_mhv_HeightRatio = 0;
    }
}
