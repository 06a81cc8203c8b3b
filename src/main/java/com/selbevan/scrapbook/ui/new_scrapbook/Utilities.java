package com.selbevan.scrapbook.ui.new_scrapbook;

/**
 * Player helpers of the scrapbook viewers.
 */
public class Utilities {

    /**
     * The share of the total duration played, 0 to 100; 0 while the duration is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        return totalDuration <= 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }
}
