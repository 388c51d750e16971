/*
 * Example of a caller of the common library (not a stand-in): a form with a CVPTextField and a Save button that
 * asks a ConfirmationDialog. Reads lines of standard input: field (touches the text field), press TEXT (a button
 * or key of the top dialog, else of the form), screen, quit.
 */
package headunit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

import com.evdaro.chrysler.common.gui.CVPMainButton;
import com.evdaro.chrysler.common.gui.CVPTextField;
import com.evdaro.chrysler.common.gui.ConfirmationDialog;
import com.evdaro.chrysler.common.gui.ResourceManager;
import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

public class LibraryExample {

	private static CVPTextField name;

	public static void main(String[] args) throws Exception {
		Display.init(null);
		run(new Runnable() {
			public void run() {
				ResourceManager.ApplyTheme();
				name = new CVPTextField();
				name.setHintText("Your name");
				final Label status = new Label("not saved");
				Button save = new CVPMainButton("Save");
				save.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						int answer = ConfirmationDialog.showDialog("Save", "Save " + name.getText() + "?", "Yes", "No");
						status.setText(answer == ConfirmationDialog.STATE_POS ? "saved " + name.getText() : "not saved");
					}
				});
				Form form = new Form();
				form.addComponent(name);
				form.addComponent(save);
				form.addComponent(status);
				form.show();
			}
		});
		System.out.println("example ready: field, press TEXT, screen, quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			line = line.trim();
			Component target = line.equals("field") ? name : line.startsWith("press ") ? HeadUnit.find(line.substring(6)) : null;
			if (target != null) {
				press(target);
				run(null);
				run(null); // the keyboard shows itself one step after the touch
				System.out.println("> " + line);
			} else {
				System.out.println("> " + (line.equals("screen") ? HeadUnit.screen() : "unknown: " + line));
			}
		}
		System.exit(0);
	}

	private static void press(final Component c) {
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				c.pointerReleased(0, 0);
			}
		});
	}

	/** Runs the work on the UI thread after what is queued, and waits until the UI thread has done it. */
	private static void run(final Runnable work) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				if (work != null) {
					work.run();
				}
				done.countDown();
			}
		});
		done.await();
	}
}
