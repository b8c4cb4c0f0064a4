/*
 * Declares a single lookup that returns a string value for a given resource name.
 */
package com.belroza.cw.library;

public interface AndroidRes {
    String getString(String name);
}
