package com.talletia.xinghomecloud.xhcc.functional;

/**
 * A "supplier" of results, typed with an exception type E.
 * Like a Function which takes no arguments.
 *
 * The functional method is {@link #get()}.
 */
@SuppressWarnings("unused")
public interface ThrowingSupplier<T, E extends Throwable> {

    /**
     * Returns a value
     *
     * @return T
     */
    T get();
}
