/*
 * Holds one polling mode as an interval and a duration in minutes, both fixed at construction,
 * plus a start time kept as a String that, unlike the other two, can be replaced later.
 */
package com.valmelia.sdp.pollingmodes;

public class DataPollingModesHolder {

    private int intervalMinutes;
    private int durationMinutes;
    private String startTime;

    public DataPollingModesHolder(int intervalMinutes, int durationMinutes, String startTime) {
        this.intervalMinutes = intervalMinutes;
        this.durationMinutes = durationMinutes;
        this.startTime = startTime;
    }
    
    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The only mutator, so interval and duration stay as constructed.
     */
    public void setStartTime(String time) {
        startTime = time;
    }

}
