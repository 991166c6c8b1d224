package com.talletia.xinghomecloud.xhcc;

/**
 * Attribute sets that custom views read by position.
 */
public final class StyleableIds {
    /** LrcViewEx: text size, divider height, normal and current colour, duration, label, padding. */
    public static final int[] sliderAttrs = R.styleable.LrcViewEx;
}
