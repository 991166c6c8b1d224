package com.talletia.updateofapp;

public final class R$string {
    public static final int download_fail = 2131296343;
    public static final int error_networkanormal = 2131296350;
    public static final int ignore_version = 2131296392;
    public static final int prepare_download = 2131296486;
    public static final int update_btn_cancel = 2131297123;
    public static final int update_btn_ok = 2131297124;
    public static final int update_title_txtvew = 2131297126;
    public static final int vu_new_feature = 2131297131;
}
