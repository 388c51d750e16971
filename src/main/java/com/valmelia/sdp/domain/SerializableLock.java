package com.valmelia.sdp.domain;

import java.io.Serializable;

/** Simple object used to provide a serialisable lock. */
class SerializableLock implements Serializable {
	private static final long serialVersionUID = -5177817597615414652L;

	/**
	 * Unlike a plain Object, instances can be serialised when used as a lock.
	 */
	public SerializableLock() {
	}
}
