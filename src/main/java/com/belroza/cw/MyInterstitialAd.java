package com.belroza.cw;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyInterstitialAd {

    private InterstitialAd mInterstitialAd;

    public interface MyAdListener {
        public void onAdLoaded();
        public void onAdClosed();}

    /**
     * Loads a new interstitial each call and shows it as soon as it loads; a null activity does
     * nothing and no callback fires.
     */
    public void showAD(final Activity activity, final MyAdListener myAdListener){
        if (activity != null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            mInterstitialAd.loadAd(adRequestBuilder.build());

            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                    myAdListener.onAdLoaded();
                }

                /** Called when an ad is closed. */
                @Override
                public void onAdClosed() {
                    myAdListener.onAdClosed();
                }
            });
        }
    }
}
