package com.talletia.xinghomecloud.xhcc.functional;

/**
 * A "supplier" of results.
 * Like a Function which takes no arguments.
 *
 * The functional method is {@link #get()}.
 */
public interface Supplier<T> {

    /**
     * Returns a value
     *
     * @return T
     */
    T get();
}
