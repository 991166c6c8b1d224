package com.talletia.updateofapp;

public final class R$menu {
    public static final int main = 2131558400;
}
