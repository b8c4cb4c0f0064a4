package com.belroza.cw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the game on its Android host (Robolectric here), replays the taps given in the
 * system property "taps" (screen pixels x,y of a 480 x 800 screen, separated by spaces), and
 * prints what the game did. See README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        try (Host host = Host.start()) {
            host.run(1000);
            String taps = System.getProperty("taps", "").trim();
            for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
                String[] xy = tap.split(",");
                host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                host.run(Long.getLong("pause", 1000));
                System.out.println("after tap " + tap + ": " + host.screen().getClass().getSimpleName());
            }
            System.out.println(host.report());
        }
    }
}
