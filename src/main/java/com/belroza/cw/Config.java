/*
 * Preference key names and life defaults; LIFE_TIME is 20 minutes in milliseconds, 20 * 60 * 1000
 * = 1200000.
 */
package com.belroza.cw;

public class Config {
    public static final String preferencesCollectWords = "CollectWords";
    public static final String wordCount = "wordCount";
    public static final String KEY_LANGUAGE = "language";

    public static final String lifeKey = "life";
    public static final String LIFE = "5";
    public static final long LIFE_TIME = 20 * 60 * 1000;
    public static final String lifeMaxKey = "maxLife";
    public static final String lifeTimeKey = "lifeTime";
    public static final String startTimeKey = "startTimeKey";
}
