package com.belroza.cw;

/**
 * One entry of assets/language.json: the display name, the language code and the flag name.
 */
public class MyLanguage {
    private final String name;
    private final String code;
    private final String flag;

    public MyLanguage(String name, String code, String flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
