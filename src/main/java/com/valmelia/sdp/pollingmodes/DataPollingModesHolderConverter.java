/*
 * Wraps one polling mode read from sensors and converts its units for reporting. The interval goes
 * from minutes to seconds. The start time goes from seconds to milliseconds, to be formatted as a
 * date-time string. The awake time is zero whenever interval or duration is zero.
 * PollingModesReader builds these, and the result is passed to XMLCreator.
 */
package com.valmelia.sdp.pollingmodes;

import com.valmelia.util.SDPClientProperties;
import com.valmelia.util.Utilities;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DataPollingModesHolderConverter {
    
    static final Logger logger = LoggerFactory.getLogger(DataPollingModesHolderConverter.class);
    private static final int SECONDS_IN_MINUTE = 60;
    
    /**
     * Static final, so the property is read once when the class is initialised and shared by every
     * instance.
     */
    private final static int awakeTimeSeconds = SDPClientProperties.getAwakeTimeSeconds();

    private int intervalMinutes;
    private int durationMinutes;
    private long startTimeMs;
    
    public DataPollingModesHolderConverter(int intervalMinutes, int durationMinutes, long startTimeSeconds) {
        this.intervalMinutes = intervalMinutes;
        this.durationMinutes = durationMinutes;
        // The parameter is long, so the multiplication is done in long arithmetic; for example, a
        // start time of 3600 seconds becomes 3600000 ms.
        this.startTimeMs = startTimeSeconds*1000;
    }
    
    /*
     * Takes interval in mins and returns in secs
     */
    public int getIntervalInSeconds() {
        return intervalMinutes * SECONDS_IN_MINUTE;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public String getStarttime() {
        return Utilities.convertToDateTime(startTimeMs);
    }
    
    public int getAwakeTimeInSeconds() {
        // Example: interval 15 and duration 0 give 0, so the terminating 0,0,0 mode reports no
        // awake time.
        if (intervalMinutes == 0 || durationMinutes == 0) {
            return 0;
        }
        else {
            return awakeTimeSeconds;
        }
    }
}
