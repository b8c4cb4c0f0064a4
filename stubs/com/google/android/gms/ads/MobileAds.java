package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for Google Mobile Ads (not available here): no ad is fetched or shown. A load completes
 * on the main looper "ads.loadMillis" (a system property, default 0) after the call returns, as a
 * network answer would; showing a loaded ad plays it through at once.
 */
public class MobileAds {
    static void afterLoad(Runnable loaded) {
        new Handler(Looper.getMainLooper()).postDelayed(loaded, Long.getLong("ads.loadMillis", 0));
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;
            private boolean loaded;

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                afterLoad(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        listener.onRewardedVideoAdLoaded();
                    }
                });
            }

            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void show() {
                if (!loaded) {
                    return;
                }
                loaded = false;
                Log.i("Ads", "rewarded video shown");
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }
        };
    }
}
