package com.decode.core;

/**
 * Stand-in for the QR decoder's result: the text a QR code holds.
 */
public final class DecodeResult {

    private final String text;

    public DecodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
