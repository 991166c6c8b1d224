package com.talletia.xinghomecloud.xhcc.functional;

/**
 * A function that transforms values of type I into values of type O.
 */
public interface Function<I, O> {

    O apply(I input);
}
