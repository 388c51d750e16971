/*
 * Base LWUIT container that gives its subclasses factory methods for styled widgets and keeps a
 * rolling request/response log. The widgets are bevelled text buttons, image buttons, status
 * labels, separator bars, spacer labels and a read-only log area. The constructor opens the
 * packaged resource file into the resources field. appendIOText and ClearIOText share the
 * prevUpdates history array and the ioText area. Both queue their work with Display.callSerially,
 * so updates run on the LWUIT event thread in the order they were requested, and ioText must hold
 * a TextArea before either runnable runs, since both dereference it.
 */
package com.valmelia.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.GroupLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.util.Resources;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CommonView extends Container {
	public static final int TRANSPARENT = 0x0;

	private static final Logger logger = LoggerFactory
			.getLogger(CommonView.class);

	/**
	 * Initializes access to the resource file, containing all the
	 * image/resource files to be packaged with the app.
	 */
	public CommonView() {
		// Any exception from opening the file is only printed, which leaves resources null for
		// subclasses that read it.
		try {
			if (resources == null) {
				resources = Resources.open("/res/aqHeadUnitApp.res");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected static final int DEFAULT_BUTTON_WIDTH = 72;

	/**
	 * Builds a centered text button with a preferred width of 72 pixels. Its unselected style is a
	 * raised bevel on a light grey-blue background and its selected style is a lowered bevel, so
	 * focus shows as a pressed-in look. A null label leaves the button without text. If a step
	 * throws, the error is printed and the button comes back partly styled, or null if its
	 * construction itself failed.
	 */
	protected Button getDefaultButton(String buttonLabel) {
		Image image = null;
		Button defaultButton = null;

		try {
			defaultButton = new Button();
			if (buttonLabel != null) {
				defaultButton.setText(buttonLabel);
			}
			defaultButton.setAlignment(Component.CENTER);
			defaultButton.setPreferredW(DEFAULT_BUTTON_WIDTH);
			Style unselectedStyle = new Style();
			Border borderUnselected = Border.createBevelRaised();
			unselectedStyle.setBorder(borderUnselected);
			unselectedStyle.setBgColor(0xD0D0E0);
			Border borderSelected = Border.createBevelLowered();
			Style selectedStyle = new Style();
			selectedStyle.setBorder(borderSelected);
			defaultButton.setUnselectedStyle(unselectedStyle);
			defaultButton.setSelectedStyle(selectedStyle);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultButton;
	}

	/**
	 * getStatusLabel declares its own local of the same name and does not set this field.
	 */
	Label statusLabel = null;

	protected static final int STATUS_LABEL_WIDTH = 240;
	protected static final int STATUS_LABEL_HEIGHT = 24;
	/**
	 * Target of appendIOText and ClearIOText; it stays null until a subclass assigns it.
	 */
	protected TextArea ioText = null;
	protected static final int IO_TEXT_WIDTH = 600;
	protected static final int IO_TEXT_HEIGHT = 140;
	protected static final String IO_LABEL_TEXT = "Request/Response log";

	/**
	 * Appends text to the request/response log, keeping only the most recent
	 * lines of history.
	 */
	public void appendIOText(String textToAdd) {
		// Shifts every entry one slot toward the end of prevUpdates, dropping the oldest at index
		// numLinesHistory - 1, and builds the display from oldest to newest with the new text
		// last. With the default 8 slots, after ten appends the area shows appends 3 through 10.
		// No separator is inserted between entries, so callers must include their own line breaks.
		Runnable r = new Runnable() {
			public void run() {
				StringBuffer ioTextBuf = new StringBuffer();
				for (int i = 1; i < numLinesHistory; i++) {
					prevUpdates[numLinesHistory - i] = prevUpdates[numLinesHistory
							- (i + 1)];
					if (prevUpdates[numLinesHistory - i] != null) {
                                                ioTextBuf.append(prevUpdates[numLinesHistory
                                                                - i]);
					}
				}
				// A null textToAdd is stored as null and skipped on later rebuilds, but
				// StringBuffer.append writes it as the text null this once.
				prevUpdates[0] = textToAdd;
				ioTextBuf.append(textToAdd);
				ioText.setText(ioTextBuf.toString());
				ioText.repaint();
				return;
			}
		};
		// callSerially queues the runnable on the LWUIT event thread, so prevUpdates is only
		// touched there and this method returns before the text changes.
		Display.getInstance().callSerially(r);

	}

	/**
	 * Discards the history by replacing prevUpdates with a new array sized from the current
	 * numLinesHistory, then blanks the area; being queued like appendIOText, it takes effect after
	 * any appends already queued.
	 */
	public void ClearIOText() {
		Runnable r = new Runnable() {
			public void run() {
				prevUpdates = new String[numLinesHistory];
				ioText.setText("");
				ioText.repaint();
				return;
			}
		};
		Display.getInstance().callSerially(r);
	}

	/**
	 * Creates a status label.
	 */
	protected Label getStatusLabel(String text) {
		// One Style object serves as both selected and unselected style, so a change to one
		// changes both. The preferred size is fixed at 240 by 24 pixels whatever the text length.
		Label statusLabel = new Label(text);

		Style style = new Style();
		style.setBorder(Border.createBevelLowered());
		statusLabel.setUnselectedStyle(style);
		statusLabel.setSelectedStyle(style);
		statusLabel.setPreferredSize(new Dimension(STATUS_LABEL_WIDTH,
				STATUS_LABEL_HEIGHT));
		return statusLabel;
	}

	/**
	 * Creates a container laying out the given label horizontally.
	 * 
	 * @param statusLabel
	 */
	protected Container getLabelGroup(Label statusLabel) {
		Label spaceLabel = new Label("space");
		spaceLabel.setVisible(isSpaceVisible);
		Container statusContainer = new Container();
		GroupLayout layout = new GroupLayout(statusContainer);
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.add(statusLabel);
		layout.setHorizontalGroup(hGroup);
		return statusContainer;
	}

	/**
	 * Creates a multi-line, scrollable, uneditable panel in which
	 * request/response data can be viewed.
	 */
	protected Container getIOTextComponent(TextArea ioText) {
		Label spaceLabel = new Label("space");
		spaceLabel.setVisible(isSpaceVisible);
		// The passed area is configured in place: it grows with its content, shows a scroll bar,
		// refuses edits but still handles input, and has a preferred size of 600 by 140 with a
		// 1-pixel grey line border in one Style shared by both states. It is then placed alone in
		// the horizontal group of a new container.
		ioText.setGrowByContent(true);
		ioText.setIsScrollVisible(true);
		ioText.setEditable(false);
		ioText.setHandlesInput(true);
		ioText.setPreferredSize(new Dimension(IO_TEXT_WIDTH, IO_TEXT_HEIGHT));
		Border border = Border.createLineBorder(1, 0x999999);
		Style style = new Style();
		style.setBorder(border);
		ioText.setUnselectedStyle(style);
		ioText.setSelectedStyle(style);
		Container textContainer = new Container();
		GroupLayout layout = new GroupLayout(textContainer);
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.add(ioText);
		layout.setHorizontalGroup(hGroup);
		return textContainer;
	}

	protected TextArea getIOTextArea() {
		// Returns a TextArea with a 1-pixel line border in one Style shared by both states;
		// getIOTextComponent replaces that style when it configures the area.
		TextArea ioTextArea = new TextArea();

		Style style = new Style();
		style.setBorder(Border.createLineBorder(1));
		ioTextArea.setUnselectedStyle(style);
		ioTextArea.setSelectedStyle(style);
		return ioTextArea;
	}

	protected TextField getIOTextField() {
		// Read-only text field with a scroll bar and a preferred height of 200 pixels; its width
		// is left to the layout.
		TextField ioTextField = new TextField();
		ioTextField.setGrowByContent(true);
		ioTextField.setIsScrollVisible(true);
		ioTextField.setEditable(false);
		ioTextField.setHandlesInput(true);
		ioTextField.setPreferredH(200);
		return ioTextField;
	}

	/**
	 * Creates a group layout for the host container holding the given button.
	 * 
	 * @param host
	 *            The current host container.
	 * @param button
	 *            The button to be used.
	 */
	protected GroupLayout getIndentedButtonGroup(Container host, Button button) {
		// The layout is built over host and returned; its horizontal sequential group holds only
		// the button.
		GroupLayout layout = new GroupLayout(host);
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.add(button);
		layout.setHorizontalGroup(hGroup);
		return layout;
	}

	/**
	 * Number of underscores getSeparatorLabel writes; as an instance field, subclasses can change
	 * it before calling.
	 */
	protected int numSeparatorChars = 96;
	protected static final int SEPARATOR_LABEL_WIDTH = 600;

	/**
	 * Creates a separator bar made of underscore characters.
	 */
	protected Label getSeparatorLabel() {
		Label label = new Label();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < numSeparatorChars; i++) {
			sb.append("_");
		}
		label.setText(sb.toString());
		// With the trailing three points disabled, a bar wider than its space is cut off instead
		// of ending in an ellipsis.
		label.setEndsWith3Points(false);
		Style style = new Style();
		style.setFgColor(0x999999);
		label.setUnselectedStyle(style);
		label.setSelectedStyle(style);
		return label;
	}

	/**
	 * Spacer labels carry the text space so they have a size; this flag decides whether that text
	 * is drawn.
	 */
	boolean isSpaceVisible = false;

	protected Label getSpaceLabel() {
		Label spaceLabel = new Label("space");
		spaceLabel.setVisible(isSpaceVisible);
		return spaceLabel;
	}

	protected Label getHalfSpaceLabel() {
		Label spaceLabel = new Label("space");
		spaceLabel.setVisible(isSpaceVisible);
		// Preferred height is half the label's height at creation, using integer division, so a
		// height of 21 gives 10.
		spaceLabel.setPreferredSize(new Dimension(spaceLabel.getWidth(),
				spaceLabel.getHeight() / 2));
		return spaceLabel;
	}

	protected Button getFormattedButton(Image image, Image imagePressed) {
		Button button = new Button();
		formatButton(button, image, imagePressed);
		return button;
	}

	/**
	 * button.getStyle() is also set as the selected style, so unselected and selected states share
	 * one Style drawn with image; only the pressed style shows imagePressed. Both have no border,
	 * margin or padding and background transparency 0. image must be non-null, because its size
	 * becomes the button's preferred size.
	 */
	protected void formatButton(Button button, Image image, Image imagePressed) {
		Style s = button.getStyle();
		s.setBgTransparency(TRANSPARENT);
		s.setBorder(Border.createEmpty());
		s.setBgImage(image);
		s.setMargin(0, 0, 0, 0);
		s.setPadding(0, 0, 0, 0);

		button.setSelectedStyle(s);

		s = button.getPressedStyle();
		s.setBgTransparency(TRANSPARENT);
		s.setBorder(Border.createEmpty());
		s.setBgImage(imagePressed);
		s.setMargin(0, 0, 0, 0);
		s.setPadding(0, 0, 0, 0);

		button.setPreferredSize(new Dimension(image.getWidth(), image
				.getHeight()));
	}

	/**
	 * History depth for appendIOText; prevUpdates is sized from it when the instance is created,
	 * so a larger value used before ClearIOText rebuilds the array would index past its end.
	 */
	int numLinesHistory = 8;

	/**
	 * Index 0 holds the newest entry and higher indexes hold older ones.
	 */
	String[] prevUpdates = new String[numLinesHistory];

	/**
	 * Opened by the constructor; null if opening failed.
	 */
	protected Resources resources = null;

	protected static final int FONT_COLOR_HEADER_BLACK = 0x40404c;
	protected static final int FONT_COLOR_0X0B0B13 = 0x0b0b13;
	protected static final int FONT_COLOR_CONTENT_BODY = FONT_COLOR_0X0B0B13;
	protected static final int FONT_COLOR_0X575761 = 0x575751;
	protected static final int FONT_COLOR_0X808088 = 0x808088;
	protected static final int FONT_COLOR_0XFFFFFF = 0xFFFFFF;
	protected static final int TRANSPARENCY_DISABLED = 0x14;

	protected static final int SELECTED_GREY = 0xcccccc;

	protected static final int WHITE = 0xffffff;

	protected static final String IMAGES_PATH = "/images/";
}
