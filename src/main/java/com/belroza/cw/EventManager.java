/*
 * Requests the game makes of its Android host: ads, translation, language.
 */
package com.belroza.cw;

public interface EventManager {
    void showVideo();

    void showTranslateWord(String word);

    void chooseLanguage();

    void showInterstitialAD();

    void resetADFlag();
}
