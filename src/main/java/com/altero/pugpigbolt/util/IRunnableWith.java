/*
 * A callback taking one value; ConsentProvider uses it as the completion, passing whether consent
 * was obtained.
 */
package com.altero.pugpigbolt.util;

public interface IRunnableWith<T> {
    void run(T value);
}
