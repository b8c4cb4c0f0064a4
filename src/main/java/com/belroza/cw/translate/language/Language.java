package com.belroza.cw.translate.language;

/**
 * A source language of a translation, named by its code in requests.
 */
public enum Language {
    ENGLISH("en");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
