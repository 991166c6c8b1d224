package com.talletia.updateofapp;

public final class R {
}
