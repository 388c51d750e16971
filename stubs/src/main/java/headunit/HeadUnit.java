/*
 * Example host: stands in for the head unit's application manager. It starts the dispatcher stand-in, points
 * the SDP client at it, starts the SDP client xlet and then the Assist xlet, and turns lines of standard input
 * into the head unit's events (see README).
 */
package headunit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.registry.Registry;
import java.util.Vector;

import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.IxcRegistry;

import kona.appManager.AppManager;
import kona.lockout.LockoutManager;
import kona.speech.vr.VRManager;
import konax.automotive.SensorComponent;
import konax.telephony.Call;
import konax.telephony.TelephonyManager;
import konax.wireless.messaging.SmsPort;

import com.evdaro.chrysler.assist.xlet.AssistXlet;
import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.valmelia.sdp.SDPClientXlet;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.util.SDPClientProperties;
import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCoderFactory;
import com.wirelesscar.ngtp.dspt.api.MobileDeviceIdentifier;
import com.wirelesscar.ngtp.dspt.api.Timestamp;

public class HeadUnit {

	public static final String SDP_CLIENT_NAME = "SDP:com.valmelia.sdp.common.SDPClient";

	public final Dispatcher dispatcher = new Dispatcher();
	public final XletContext sdpContext = new XletContext();
	public final SDPClientXlet sdpXlet = new SDPClientXlet();
	public final XletContext assistContext = new XletContext();
	public final AssistXlet assistXlet = new AssistXlet();

	public static void main(String[] args) throws Exception {
		HeadUnit headUnit = new HeadUnit();
		headUnit.startSdpClient();
		headUnit.startAssist();
		System.out.println("head unit ready: sensor, sms, downlink, terminate, answer, screen, press, hangup, pause, lockout, vr, quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				System.out.println("> " + headUnit.command(line.trim()));
			} catch (Exception e) {
				System.out.println("> failed: " + e);
			}
			if (line.trim().equals("quit")) {
				break;
			}
		}
		System.exit(0);
	}

	/** Starts the dispatcher stand-in and the SDP client against it; returns once the client is bound. */
	public void startSdpClient() throws Exception {
		dispatcher.start();
		System.setProperty("dspt_ip", dispatcher.getBaseUrl());
		System.setProperty("dispatcher_ssl_port", String.valueOf(dispatcher.getPort()));
		sdpXlet.initXlet(sdpContext);
		sdpXlet.startXlet();
		Registry registry = (Registry) IxcRegistry.getRegistry(sdpContext);
		for (int i = 0; i < 300 && !java.util.Arrays.asList(registry.list()).contains(SDP_CLIENT_NAME); i++) {
			Thread.sleep(100);
		}
	}

	/** Starts the Assist xlet and brings it to the foreground. */
	public void startAssist() throws Exception {
		assistXlet.initXlet(assistContext);
		assistXlet.startXlet();
		for (int i = 0; i < 300 && AppManager.getInstance().getAppListener() == null; i++) {
			Thread.sleep(100);
		}
		AppManager.getInstance().getAppListener().updateAppstate(4, "Assist", "foreground");
	}

	public String command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
		if (w[0].equals("sensor")) {
			SensorComponent.set(w[1], Double.parseDouble(w[2]));
			return w[1] + " = " + w[2];
		} else if (w[0].equals("sms")) {
			return SmsPort.deliver(Integer.parseInt(SDPClientProperties.getHighPrioritySMSPort()), rest)
					? "SMS delivered" : "SMS port not open";
		} else if (w[0].equals("downlink")) {
			String sms = dispatcher.smsText(dispatcher.queueDownlink(null,
					downlink(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null)));
			return command("sms " + sms);
		} else if (w[0].equals("terminate")) {
			DsptControlMessage end = (DsptControlMessage) downlink(Integer.parseInt(w[1]), "");
			end.setMessageType(5);
			return command("sms " + dispatcher.smsText(dispatcher.queueDownlink(null, end)));
		} else if (w[0].equals("answer")) {
			dispatcher.answerNext(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			return "the dispatcher answers the next " + w[2] + " requests with " + w[1];
		} else if (w[0].equals("screen")) {
			return screen();
		} else if (w[0].equals("press")) {
			final Button button = find(rest);
			if (button == null) {
				return "no button " + rest;
			}
			Display.getInstance().callSerially(new Runnable() {
				public void run() {
					button.pointerReleased(0, 0);
				}
			});
			return "pressed " + rest;
		} else if (w[0].equals("hangup")) {
			Call call = TelephonyManager.getCurrentCall();
			if (call == null) {
				return "no call";
			}
			call.terminate(0);
			return "call ended by the far end";
		} else if (w[0].equals("pause")) {
			assistXlet.pauseXlet();
			return assistContext.isDestroyed() ? "Assist paused: it ended" : "Assist paused: it stays for the call";
		} else if (w[0].equals("lockout")) {
			LockoutManager.getLockout().setLockoutState(w[1].equals("on"));
			return "lockout " + w[1];
		} else if (w[0].equals("vr")) {
			VRManager.getVRManager().getVRSession(null).recognized(Integer.parseInt(w[1]));
			return "voice command " + w[1];
		} else if (w[0].equals("quit")) {
			if (!assistContext.isDestroyed()) {
				assistXlet.destroyXlet(true);
			}
			sdpXlet.destroyXlet(true);
			dispatcher.stop();
			return "bye";
		}
		return "unknown command: " + line;
	}

	/** A downlink of the service type for this vehicle; with a CRQ number, a control message carrying it. */
	public DsptMessage downlink(int serviceType, String crqNumber) {
		MessageCoder coder = MessageCoderFactory.getMessageCoder(SDPCommonProperties.getDSPTCoderVersion());
		String vin = System.getProperty("headunit.vin", "2C3CDYAG4CH141751");
		DsptMessage message;
		if (crqNumber == null) {
			message = coder.createDownlinkMessage(serviceType, vin, Timestamp.now(), true);
		} else {
			message = coder.createControlMessage(serviceType, vin, Timestamp.now(), true);
			((DsptControlMessage) message).setCrqNumber(crqNumber);
		}
		MobileDeviceIdentifier id = new MobileDeviceIdentifier();
		id.setEquipmentIdentifier(System.getProperty("headunit.meid", "A1000012345678"));
		message.setMobileDeviceIdentifier(id);
		return message;
	}

	/** The current form and each dialog showing: their class, texts and [buttons]. */
	public static String screen() {
		StringBuffer out = new StringBuffer();
		Form current = Display.getInstance().getCurrent();
		Vector shown = Dialog.getShowingDialogs();
		if (current != null && !shown.contains(current)) {
			shown.insertElementAt(current, 0);
		}
		for (int i = 0; i < shown.size(); i++) {
			Form form = (Form) shown.elementAt(i);
			out.append("\n").append(form instanceof Dialog ? "dialog " : "form ")
					.append(form.getClass().getName().replaceAll(".*\\.", "")).append(":");
			describe(form, out);
		}
		return out.toString();
	}

	private static void describe(Component c, StringBuffer out) {
		String text = c instanceof Label ? ((Label) c).getText() : c instanceof TextArea ? ((TextArea) c).getText() : null;
		if (text != null && text.trim().length() > 0) {
			out.append(c instanceof Button ? " [" + text.trim() + "]" : " \"" + text.trim() + "\"");
		}
		if (c instanceof Container) {
			for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
				describe(((Container) c).getComponentAt(i), out);
			}
		}
	}

	/** The button with this text on the top dialog, else on the current form. */
	public static Button find(String text) {
		Vector shown = Dialog.getShowingDialogs();
		Button b = shown.isEmpty() ? null : find((Container) shown.lastElement(), text);
		return b != null ? b : find(Display.getInstance().getCurrent(), text);
	}

	private static Button find(Container c, String text) {
		for (int i = 0; c != null && i < c.getComponentCount(); i++) {
			Component child = c.getComponentAt(i);
			if (child instanceof Button && text.equalsIgnoreCase(String.valueOf(((Button) child).getText()).trim())) {
				return (Button) child;
			}
			Button b = child instanceof Container ? find((Container) child, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
