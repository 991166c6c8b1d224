package com.talletia.updateofapp;

public final class R$styleable {
    public static final int[] MaxHeightView = {2130771984, 2130771985};
    public static final int MaxHeightView_mhv_HeightDimen = 1;
    public static final int MaxHeightView_mhv_HeightRatio = 0;
}
