package com.valmelia.sdp.common;

import java.io.Serializable;

/**
 * Identifies an uplink message of an event.
 */
public interface UplinkEventMessageHandle extends Serializable {
}
