/*
 * Hosts the libGDX game Main on Android and gives it an EventManager whose callbacks post numbered
 * messages to a Handler created on the UI thread in onCreate, where dialogs and ads can be shown.
 * onCreate sets Remote Config defaults, starts the LifeManager service, creates Main, opens the
 * "CollectWords" preferences, starts a config fetch and loads a rewarded video. When the fetch
 * completes, onComplete stores the life limits in preferences and builds the ad dialog; until then
 * alert is null and codes 1 and 2 do nothing. A reward posts main.addRewardedLife to the render
 * thread, and closing an ad loads the next one.
 */
package com.belroza.cw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.belroza.cw.library.AndroidRes;
import com.belroza.cw.translate.language.Language;
import com.belroza.cw.translate.translate.Translate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class AndroidLauncher extends AndroidApplication implements
        RewardedVideoAdListener, AndroidRes, OnCompleteListener<Void>, MyInterstitialAd.MyAdListener {

    /**
     * Stays empty until onComplete formats the ad message from the fetched life settings.
     */
    private String adMessage = "";
    private AlertDialog alert;
    private AlertDialog.Builder builder;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private RewardedVideoAd mAd;
    /**
     * In seconds: 60 * 60 = 3600, so fetched values are reused for an hour unless developer mode
     * drops this to zero.
     */
    private long cacheExpiration = 60 * 60;
    private Main main;
    private Preferences prefs;
    private String translation;

    public String word;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        builder = new AlertDialog.Builder(getContext());
        Intent intent = new Intent(getContext(), LifeManager.class);
        startService(intent);
        // Codes: 1 shows the ad dialog with Watch disabled while no ad is loaded, 2 shows it with
        // Watch enabled, 3 logs the last translation, 4 shows an interstitial.
        event = new Handler(){
            @Override
            public void handleMessage(Message msg){
                if (msg.what == 1){
                    // Code 1 is ignored while the dialog is already open or before onComplete has
                    // built it.
                    if (alert != null && !alert.isShowing()) {
                        alert.show();
                        // The Handler runs on the same thread as onCreate, so by the time a
                        // message is handled mAd has been assigned.
                        if (!mAd.isLoaded()) {
                            alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                }
                if (msg.what == 2 && alert != null){
                    alert.show();
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
                if (msg.what == 3) {
                    try {
                        Log.e("WWW", translation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (msg.what == 4) {
                    new MyInterstitialAd().showAD(AndroidLauncher.this, AndroidLauncher.this);
                }
            }
        };
        main = new Main(new EventManager(){

            @Override
            public void showVideo(){
                event.sendEmptyMessage(1);
            }
            @Override
            public void showTranslateWord(String word) {
                Translate.setKey("YOUR_TRANSLATE_API_KEY");
                try {
                    // Runs on whatever thread the game calls from; the lower-cased word is
                    // translated from English into the saved language, and the result is passed
                    // through the field to code 3.
                    translation = Translate.execute(word.toLowerCase(), Language.ENGLISH, getLanguage());
                    event.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void chooseLanguage() {
                Intent intent = new Intent(AndroidLauncher.this, LanguageActivity.class);
                startActivity(intent);
            }

            @Override
            public synchronized void showInterstitialAD() {
                // Only the first request until resetADFlag is called sends code 4, so repeated
                // game calls cannot stack interstitials.
                if (!isShowAd) {
                    isShowAd = true;
                    event.sendEmptyMessage(4);
                }
            }

            @Override
            public void resetADFlag() {
                isShowAd = false;
            }
        }, this );
        initialize(main, config);
        // Same name as Config.preferencesCollectWords, so game and launcher share one preference
        // store.
        prefs = Gdx.app.getPreferences("CollectWords");

        // The result arrives in onComplete, bound to this activity's lifecycle.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, this);

        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private Handler event;

    /**
     * An unset or empty language falls back to "ru" and is saved, so later calls read it back
     * without writing.
     */
    private String getLanguage() {
        String language = prefs.getString("language");
        if (language == null || "".equals(language)) {
            language = "ru";
            prefs.putString("language", language);
            prefs.flush();
        }
        return language;
    }

    /**
     * The dialog is not cancellable, so Watch is its only button; tapping it while no ad is loaded
     * closes the dialog without showing anything.
     */
    private void createDialog(){
        builder.setMessage(adMessage)
                .setCancelable(false)
                .setPositiveButton("Watch", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mAd.isLoaded()) {
                            Log.i("ads", "Show");
                            mAd.show();
                        }
                    }
                });
        alert = builder.create();
    }

    /**
     * Volatile because showInterstitialAD and resetADFlag may be called from different threads.
     */
    private volatile Boolean isShowAd = false;


    /**
     * Skips the request while an ad is already loaded, so repeated calls do not reload it.
     */
    private void loadRewardedVideoAd() {
        if (!mAd.isLoaded()) {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            mAd.loadAd(getString(R.string.video_ad_unit_id), adRequest.build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Code 2 is sent only when no lives remain, so the dialog, once built, opens with Watch
        // enabled as soon as an ad is ready.
        if (prefs.getString("life").equals("0")) {
            event.sendEmptyMessage(2);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e("ads", "Opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.e("ads", "Started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reloading right after a close gets the next ad ready; onRewardedVideoAdLoaded then
        // reopens the dialog if no lives remain.
        loadRewardedVideoAd();
        Log.e("ads", "Closed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Called on the UI thread; the refill switches screens, so it runs on the render thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                main.addRewardedLife();
            }
        });
        Log.i("ads", "Rewarded");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    /**
     * Looks the string resource up by name; an unknown name gives id 0, and getString(0) throws
     * Resources.NotFoundException.
     */
    @Override
    public String getString(String resourceName) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(resourceName, "string", packageName);
        return getString(resId);
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            // Once the config is successfully fetched it must be activated before newly fetched
            // values are returned.
            mFirebaseRemoteConfig.activateFetched();

            String maxLife = mFirebaseRemoteConfig.getString(Config.lifeKey);
            // life_time is given in minutes and stored in milliseconds, e.g. 20 becomes 20 * 60 *
            // 1000 = 1200000; a non-numeric value makes Long.valueOf throw.
            Long lifeTime = Long.valueOf(mFirebaseRemoteConfig.getString("life_time"));
            lifeTime = lifeTime * 60 * 1000;

            prefs.putString(Config.lifeMaxKey, maxLife);
            prefs.putString(Config.lifeTimeKey, String.valueOf(lifeTime));

            // Only a player with no stored life count starts at the fetched maximum; an existing
            // count is kept.
            if (prefs.getString(Config.lifeKey).equals("")) {
                prefs.putString(Config.lifeKey, maxLife);
            }

            prefs.flush();
        }
        // Runs whether or not the fetch succeeded, using defaults or earlier values, so the dialog
        // is always built once a fetch completes.
        String maxLife = mFirebaseRemoteConfig.getString(Config.lifeKey);
        String msg = getString(R.string.adsMessage);
        // Fills the message template with the maximum lives and the refill time in minutes.
        adMessage = String.format(msg, maxLife, mFirebaseRemoteConfig.getString("life_time"));
        createDialog();
    }

    /**
     * The interstitial callbacks do nothing; the flag is cleared only through resetADFlag.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {
    }
}
