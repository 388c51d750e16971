/*
 * Enumeration of wakeup reasons with integer codes 0 to 5, built as a class with a private
 * constructor. The constructor registers each constant in a static table, so getFromInt can map
 * sensor integers back to instances. An unmapped integer yields null and a logged warning.
 */
package com.valmelia.sdp.sensors;

import java.io.Serializable;
import java.util.Hashtable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Enum for wakeup states
 */
public class WakeupStateEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    static Logger logger = LoggerFactory.getLogger(WakeupStateEnum.class);

    /**
     * Map for converting integer to enum
     */
    private static Hashtable ENUM_TO_INT = new Hashtable();

    public static final WakeupStateEnum UNKNOWN = new WakeupStateEnum(
        0, "Unknown");

    public static final WakeupStateEnum CAN = new WakeupStateEnum(
        1, "Can");

    public static final WakeupStateEnum HARD_IGNITION = new WakeupStateEnum(
        2, "Hard Ignition");

    public static final WakeupStateEnum SMS = new WakeupStateEnum(
        3, "Sms");

    public static final WakeupStateEnum UPDATE_RESET = new WakeupStateEnum(
        4, "Update Reset");

    public static final WakeupStateEnum SDP_SYNC = new WakeupStateEnum(
            5, "SDP Sync"); 
    
    /**
     * Converts given integer to enum
     */
    public static WakeupStateEnum getFromInt(int state) {
        WakeupStateEnum stateFromMap = (WakeupStateEnum)ENUM_TO_INT
            .get(Integer.valueOf(state));
        // Example: getFromInt(6) finds no entry, logs a warning and returns null, so callers must
        // handle null.
        if (stateFromMap == null) {
            logger.warn("Unsupported state returned from WakeupReason sensor "
                + state);
        }
        return stateFromMap;

    }

    private int state;

    private String name = "Unknown";

    private WakeupStateEnum(int state, String name) {
        this.state = state;
        this.name = name;
        // A duplicate code would overwrite the earlier entry, and getFromInt would then return the
        // later constant.
        ENUM_TO_INT.put(Integer.valueOf(state), this);
    }

    /**
     * Return the state
     */
    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return this.getName() + " " + this.getState();
    }

    /**
     * Compares name and code rather than identity, so a deserialized copy equals its constant even
     * though it is a different object.
     */
    public boolean equals(Object object) {
        if (!(object instanceof WakeupStateEnum)) {
            return false;
        }

        WakeupStateEnum obj = (WakeupStateEnum)object;

        return this.name.equals(obj.getName()) && this.state == obj.getState();
    }

    public int hashCode() {
        // Built from the same name and state as equals, which keeps the two consistent.
        return this.name.hashCode() + this.state;
    }
}
