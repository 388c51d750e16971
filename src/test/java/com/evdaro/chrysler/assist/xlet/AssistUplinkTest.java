/*
 * Sets an emulated position and seven sensor values, presses Chrysler Care and checks the last
 * service data and message the dispatcher stub received. It then hangs up, waits for the dialog
 * and the app's end, and searches the dispatcher's messages for a control message of type 5 with
 * service type 6. The dispatcher's serviceData and messages vectors are the state every wait
 * polls.
 */
package com.evdaro.chrysler.assist.xlet;

import static org.junit.Assert.assertEquals;

import headunit.AssistHost;
import headunit.Await;
import headunit.HeadUnit;

import org.junit.Test;

import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

/**
 * The vehicle's status and position for the chosen service reach the dispatcher (a stateful event and its service
 * data); the far end hangs up, "Call Ended" shows, the app closes and the event is terminated (control message 5).
 */
public class AssistUplinkTest {

	@Test
	public void statusSentAndEventTerminatedAfterHangup() throws Exception {
		// The position is set before the head unit starts, and the same text appears in the
		// expected waypoints.
		System.setProperty("headunit.position", "40.5,-83.25");
		final HeadUnit hu = AssistHost.start();
		String[] sensors = { "Battery 12.5", "Odometer 23456", "AvgFuelLevel 37.5", "TirePressFL 30", "TirePressFR 31",
				"TirePressRL 33", "TirePressRR 34" };
		for (int i = 0; i < sensors.length; i++) {
			hu.command("sensor " + sensors[i]);
		}
		AssistHost.await("[Chrysler Care]", 5000);
		// Counting before the press lets the wait notice the new entry even when older entries are
		// already stored.
		final int before = hu.dispatcher.serviceData.size();
		hu.command("press Chrysler Care");
		new Await() {
			protected boolean done() {
				return hu.dispatcher.serviceData.size() > before;
			}
		}.within(8000, "the service data at the dispatcher");
		assertEquals("vehicleStatus [battery 12.5, odometer 23456, fuel 37.5, tyres FL 30 FR 31 RL 33 RR 34], "
				+ "waypoints [40.5,-83.25], applicationAck true, genericText null",
				String.valueOf(hu.dispatcher.serviceData.lastElement()));
		// The last message's service type must be 6, the same type the termination search below
		// looks for.
		assertEquals(6, ((DsptMessage) hu.dispatcher.messages.lastElement()).getServiceType());

		AssistHost.await("\"Call in Progress\" \"Chrysler Care\"", 12000);
		hu.command("hangup");
		AssistHost.await("dialog CallDialog: \"Call Ended\"", 2000);
		AssistHost.awaitDestroyed(hu, 8000);
		new Await() {
			protected boolean done() {
				// Every message is scanned, so the search does not rely on the control message
				// being the last one.
				for (int i = 0; i < hu.dispatcher.messages.size(); i++) {
					Object m = hu.dispatcher.messages.elementAt(i);
					if (m instanceof DsptControlMessage && ((DsptControlMessage) m).getMessageType() == 5
							&& ((DsptMessage) m).getServiceType() == 6) {
						return true;
					}
				}
				return false;
			}
		}.within(5000, "the event terminated at the dispatcher");
	}
}
