/*
 * Builds an information-call uplink with every setter used, wraps it in a DelayedMessage with an
 * event id and URL, and passes it through Java serialization and back. Fields that have getters
 * are compared one by one. Fields without getters are covered by comparing the coder's encoding of
 * the original and the restored message byte for byte. Both encodings come from the same coder
 * instance.
 */
package com.valmelia.sdp.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.Test;

import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCount;
import com.wirelesscar.ngtp.dspt.api.MobileDeviceIdentifier;
import com.wirelesscar.ngtp.dspt.api.Position;
import com.wirelesscar.ngtp.dspt.api.Timestamp;
import com.wirelesscar.ngtp.dspt.api.Version;

/** A queued message survives DelayedMessage's writeObject/readObject (which go through the DSPT coder). */
public class DelayedMessageTest {

	private static final String VIN = "1C3CCBBB5CN100001";

	@Test
	public void queuedUplinkKeepsEveryField() throws Exception {
		// The same coder builds the message and encodes both messages at the end, so any
		// difference in the encoded bytes comes from the round trip.
		MessageCoder coder = ProjectSDPClientFactory.getDSPTMessageCoder();
		// A fixed instant rather than the current time, so the restored event time can be checked
		// against a known value.
		Timestamp eventTime = Timestamp.fromDate(new Date(1262304000000L));
		// The false passed here is read back through isEventBackendInitiated below.
		DsptUplinkMessage m = coder.createUplinkMessage(ServiceType.INFORMATION_CALL.getType(), VIN, eventTime, false);
		m.setServiceData(new byte[] { 1, 2, 3 }, new Version(1, 2), 3);
		m.setCrqmRequest(true);
		m.setStateless(true);
		m.setAckRequired(true);
		m.setHMILanguage(2);
		m.setBasicPosition(new Position(42.33, -83.05));
		m.setMessageCreationTime(Timestamp.now());
		// The assertions below read 255 back through getUplinkCount and 7 through
		// getDownlinkCount.
		m.setMessageCount(new MessageCount(255, 7));
		MobileDeviceIdentifier mdi = new MobileDeviceIdentifier();
		mdi.setPublicAddress("3135550100");
		mdi.setEquipmentIdentifier("A0000012345678");
		m.setMobileDeviceIdentifier(mdi);
		// The event id and URL are set on the wrapper, not on the DSPT message, so they are
		// checked through the restored DelayedMessage's own getters.
		DelayedMessage queued = new DelayedMessage(m);
		queued.setDsptEventId("42");
		queued.setDsptEventUrlLocation("http://127.0.0.1/event/42");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// ObjectOutputStream calls DelayedMessage's writeObject, and the ObjectInputStream below
		// calls its readObject.
		out.writeObject(queued);
		out.close();
		DelayedMessage restored = (DelayedMessage) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();

		DsptMessage back = restored.getDsptMessage();
		// Comparing classes checks that readObject rebuilds an uplink message, not some other
		// DsptMessage type.
		assertEquals(m.getClass(), back.getClass());
		assertEquals("42", restored.getDsptEventId());
		assertEquals("http://127.0.0.1/event/42", restored.getDsptEventUrlLocation());
		assertEquals(m.getServiceType(), back.getServiceType());
		assertEquals(VIN, back.getVin());
		assertEquals(m.isEventBackendInitiated(), back.isEventBackendInitiated());
		// Times are compared through getDate, so the test does not depend on Timestamp having
		// equals.
		assertEquals(eventTime.getDate(), back.getEventCreationTime().getDate());
		assertEquals(m.getMessageCreationTime().getDate(), back.getMessageCreationTime().getDate());
		assertEquals(255, back.getMessageCount().getUplinkCount());
		assertEquals(7, back.getMessageCount().getDownlinkCount());
		assertEquals("A0000012345678", back.getMobileDeviceIdentifier().getEquipmentIdentifier());
		// fields without a getter (flags, position, service data, MDN) are compared as coded
		assertArrayEquals(coder.encode(m), coder.encode(back));
	}
}
