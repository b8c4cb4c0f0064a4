/*
 * Background thread that refills lives for the game, reading and writing the CollectWords store
 * the game's preferences also use. The static isRun flag is set when a thread is built and cleared
 * when run ends normally or is interrupted, so LifeManager starts another only after the last one
 * has stopped.
 */
package com.belroza.cw;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * While "life" is "0", polls once a second. Once startTimeKey + lifeTime has passed (default
 * Config.LIFE_TIME ms), it writes maxLife (default Config.LIFE) into "life". Exits at once if lives
 * remain.
 */
public class LifeLogic extends Thread {
    private static volatile Boolean isRun = false;
    private final int startId;
    private final SharedPreferences collectWords;
    private int waitSec = 1;

    public LifeLogic(SharedPreferences collectWords, int startId) {
        this.collectWords = collectWords;
        this.startId = startId;
        synchronized (isRun) {
            isRun = true;
        }
    }

    public static boolean isRun() {
        synchronized (isRun) {
            return isRun;
        }
    }

    @Override
    public void run() {
        Log.e("Ava", "Start");
        try {

            while (true) {
                if (!collectWords.getString("life", "0").equals("0")) {
                    break;
                }
                // lifeTime is re-read on each pass, so a changed value takes effect while waiting.
                Long lifeTime = Long.valueOf(collectWords.getString("lifeTime", String.valueOf(Config.LIFE_TIME)));
                Thread.sleep(this.waitSec * 1000);
                Log.e("Ava", String.format("in Wile start id = %s", startId));
                // Values are milliseconds, matching System.currentTimeMillis(); a missing
                // startTimeKey counts as 0, making endTime just lifeTime, long past, so lives
                // refill on the first check.
                Long endTime = Long.valueOf(collectWords.getString("startTimeKey", "0")) + lifeTime;
                if (System.currentTimeMillis() >= endTime) {
                    SharedPreferences.Editor edit = collectWords.edit();
                    String life = collectWords.getString("maxLife", Config.LIFE);
                    edit.putString("life", life);
                    // commit writes synchronously, so the new count is stored before the flag
                    // clears.
                    edit.commit();
                    synchronized (isRun) {
                        isRun = false;
                    }
                    Log.e("Ava", "add 5 Life");
                    break;
                }
            }
        } catch (InterruptedException err) {
            // An interrupt ends the wait without refilling lives, but still frees the flag for a
            // later start.
            Log.e("Ava", "InterruptedException");
            synchronized (isRun) {
                isRun = false;
            }
            return;
        }
        Log.e("Ava", "End of Run");
        synchronized (isRun) {
            isRun = false;
        }
    }

}
