/*
 * Checks that CommonView's IO text area keeps only the last eight appended lines, oldest first,
 * and that clearing empties it; expect polls with Await until the text matches.
 */
package com.valmelia.ui;

import headunit.Await;

import org.junit.Test;

import com.sun.lwuit.Display;

public class CommonViewTest {

	/** The request/response log keeps the last eight lines, oldest first; clearing empties it. */
	@Test
	public void keepsTheRecentLines() throws Exception {
		Display.init(null);
		final CommonView view = new CommonView() {
			{
				// The anonymous subclass builds the text area itself so ioText is set before
				// anything is appended.
				ioText = getIOTextArea();
				addComponent(getIOTextComponent(ioText));
			}
		};
		for (int i = 1; i <= 10; i++) {
			view.appendIOText("line " + i + "\n");
		}
		expect(view, "line 3\nline 4\nline 5\nline 6\nline 7\nline 8\nline 9\nline 10\n");
		view.ClearIOText();
		view.appendIOText("line 11\n");
		expect(view, "line 11\n");
	}

	private static void expect(final CommonView view, final String text) throws Exception {
		new Await() {
			protected boolean done() {
				return view.ioText.getText().equals(text);
			}
		}.within(3000, text);
	}
}
