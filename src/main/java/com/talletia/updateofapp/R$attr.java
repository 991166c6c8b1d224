package com.talletia.updateofapp;

public final class R$attr {
    public static final int mhv_HeightDimen = 2130771985;
    public static final int mhv_HeightRatio = 2130771984;
}
