/*
 * Wraps a DSPT message so it can be Java-serialized. The message field is transient, so
 * writeObject writes its encoded byte array after the default fields, and readObject reads that
 * array back and decodes it. Both sides choose the coder by the DSPT coder version setting, so the
 * writer and the reader must share that setting.
 */
package com.valmelia.sdp.common.impl;

import com.valmelia.sdp.common.DsptMessageWrapper;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCoderFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Carries a DSPT message to another xlet; the message crosses as its DSPT encoding.
 */
public class DsptMessageWrapperImpl implements DsptMessageWrapper {

	private static final long serialVersionUID = 1L;

	private transient DsptMessage message;

	public DsptMessageWrapperImpl(DsptMessage message) {
		this.message = message;
	}

	public DsptMessage getDsptMessage() {
		return message;
	}

	private static MessageCoder getCoder() {
		return MessageCoderFactory.getMessageCoder(SDPCommonProperties.getDSPTCoderVersion());
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		try {
			// Any coder failure is rethrown as an IOException that carries only the failure's
			// text, which makes serialization of the whole wrapper fail.
			s.writeObject(getCoder().encode(message));
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
		s.defaultReadObject();
		byte[] bytes = (byte[]) s.readObject();
		try {
			message = getCoder().decode(bytes);
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}
}
