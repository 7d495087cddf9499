package com.brivano.canada;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): opens MainActivity against the stub API server and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = AppDriver.start();
        // The command asserts nothing; it only prints, so it passes whatever the screen shows.
        System.out.println("Country: " + activity.bottomPanel.paramLabel.getText());
        System.out.println("Tab: " + activity.podcastList.tabAdapter.selectedTag);
        System.out.println("Radios:");
        for (String name : AppDriver.listedNames(activity)) {
            System.out.println("  " + name);
        }
    }
}
