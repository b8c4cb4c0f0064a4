package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward (not available here); the game reads none of it.
 */
public interface RewardItem {
}
