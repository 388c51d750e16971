/*
 * Signals that an operation was refused because the locator marks its SDPClient reference invalid.
 * It carries only a message.
 */
package com.evdaro.chrysler.assist.sdp;

import com.valmelia.sdp.common.SDPClientException;

public class SDPClientReferenceInvalidException extends SDPClientException {

    private static final long serialVersionUID = -4891928495575258177L;

    public SDPClientReferenceInvalidException(String s) {
        super(s);
    }
}
