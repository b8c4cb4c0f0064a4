/*
 * Holds one public compile-time constant string, readable without creating an instance.
 */
package com.belroza.cw.translate;

public class ApiKeys {
    public static final String YANDEX_API_KEY = "YOUR_YANDEX_API_KEY";
}
