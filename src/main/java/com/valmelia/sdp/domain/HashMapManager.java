/*
 * Converts a ConcurrentMapWrapper to and from a byte array with Java serialization, so the entries
 * pass through the wrapper's own writeObject and readObject.
 */
package com.valmelia.sdp.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HashMapManager {
	protected byte[] serialiseToBytes(ConcurrentMapWrapper concurrentHashMap) throws IOException {
		ObjectOutputStream oos = null;

		try {
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			oos= new ObjectOutputStream(byteOutputStream);
			oos.writeObject(concurrentHashMap);
			return byteOutputStream.toByteArray();
		}
		finally {
			oos.close();
		}

	}

	/**
	 * Expects bytes produced by serialiseToBytes; data holding any other top-level type makes the
	 * cast throw ClassCastException.
	 */
	public ConcurrentMapWrapper deserializeFromBytes(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = null;

		try {
			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
			ois = new ObjectInputStream(byteInputStream);
			return (ConcurrentMapWrapper) ois.readObject();
		}
		finally {
			// the stream is null when the header could not be read
			if (ois != null) {
				ois.close();
			}
		}
	}

}
