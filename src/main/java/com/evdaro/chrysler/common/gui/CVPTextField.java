package com.evdaro.chrysler.common.gui;

import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardListener;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardMode;
import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.TextField;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.lockout.LockoutException;
import kona.lockout.LockoutManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * TextField that opens a CVPKeyboard when tapped. It paints its own text and cursor image, and
 * shows hint text in grey.
 */
public class CVPTextField extends TextField implements CVPKeyboardListener
{
	private static Logger _logger = null;

	private static final Level LOGLVL = Level.DEBUG;
	private CVPKeyboard keyboard;
	// Default is that keyboard is NOT locked
	private boolean lockStateFlag = false;
	/**
	 * One-shot flag: the next setText paints grey and clears it.
	 */
	private boolean isHintText = false;
	/**
	 * Shared by every field. It is set after a launch and never cleared in this class, so no field
	 * opens a keyboard until other code resets it.
	 */
	public static boolean launchKeyboardFlag = false;
	private String hintText = null;
	private int specialConstraint = 0;
	private String displayText = null;

	static
	{
		_logger = Log.createLogger("CVPTextField");
	}

	public CVPTextField()
	{
		getStyle().setFont(ResourceManager.getMainFont());
		getSelectedStyle().setFont(ResourceManager.getMainFont());
		getUnselectedStyle().setFont(ResourceManager.getMainFont());
		setAttributes();
		setPreferredH(44);

	}

	public CVPTextField(String label)
	{
		getStyle().setFont(ResourceManager.getMainFont());
		getSelectedStyle().setFont(ResourceManager.getMainFont());
		getUnselectedStyle().setFont(ResourceManager.getMainFont());
		setText(label);
		setAttributes();
		setPreferredH(44);

	}

	// Setter for spec attributes
	private void setAttributes()
	{
		getStyle().setBorder(null);
		getSelectedStyle().setBorder(null);
		getStyle().setBgImage(ResourceManager.getCommonResourceImage("input_field_xl.png"));
		getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("input_field_xl.png"));
	}

	public void pointerReleased(int x, int y)
	{
		_logger.log(LOGLVL, "In pointerReleased");
		// When clicked, need to bring up virtual keyboard
		if(isEditable())
		{
			// The beep comes first, so the tap is acknowledged whether the keyboard or the locked
			// popup follows.
			pressed();
			try {
				// On LockoutException the previous state is kept; the initial value is unlocked.
				lockStateFlag = LockoutManager.getLockout().getLockoutState();
			} catch (LockoutException e) {
				// keep the last known state
			}
			// Check lock flag
			if(!lockStateFlag)
			{
				// If lockKeyboard is false, keyboard should be launched
				// However, we need this second check here because of the
				// CustomButton component
				if(!launchKeyboardFlag)
				{
					launchKeyboard();
					launchKeyboardFlag = true;
				}
			}
			else
			{
				// We don't want to launch the keyboard in this spec
				// But we do want to produce a pop-up notification that
				// the user cannot be typing.

				AlertPopup lockedDialog = new AlertPopup();
				// A missing message key shows as !key! rather than failing.
				lockedDialog.setTitle(Messages.getString("CVPTextField.KEYBOARD_NOT_AVAILABLE_TITLE"));
				lockedDialog.setText(Messages.getString("CVPTextField.KEYBOARD_NOT_AVAILABLE_TEXT"));
				lockedDialog.showCVPDialog();
			}
		}
	}

	protected void pressed()
	{
		if ( !PlatformInfo.isRunningInEmulator() )
		{
			try
			{
				if (isEnabled())
					BeepManager.getBeep().requestBeep("CONF_1");
				else
					BeepManager.getBeep().requestBeep("CONF_2");
			}
			catch (BeepException e)
			{
				// ignore
			}
		}
	}

	/**
	 * Only the numeric mode gets displayText.
	 */
	private void launchKeyboard()
	{
		// If our constraint has the numeric bit (0x2), open the keyboard in NUMBER_ONLY_MODE
		if ((getConstraint() & 2) != 0)
		{
			keyboard = new CVPKeyboard(this, CVPKeyboardMode.NUMBER_ONLY_MODE, displayText);
		}
		else
		{
			keyboard = new CVPKeyboard(this);
		}

	}

	/**
	 * Read only when a numeric keyboard is opened, so set it before the field is tapped.
	 */
	public void setDisplayText(String str)
	{
		displayText = str;
	}

	// Sometimes needed for custom painting
	public void paint(Graphics g)
	{
		// Store style for later use
		Style style = getStyle();
		// Calculate placement of the cursor
		int stringWidth = style.getFont().stringWidth(getText());
		// We need an amount of padding similar to that which is used by text
		// fields
		int cursorX = getX() + style.getPadding(Component.LEFT) + style.getMargin(Component.LEFT);
		// Text is drawn from the top-left corner inside padding and margin. The cursor image
		// follows the text and is hidden while the hint shows.
		int cursorY = getY() + style.getPadding(Component.TOP) + style.getMargin(Component.TOP);
		UIManager.getInstance().getLookAndFeel().setFG(g, this);

		// This is needed for password-like constraints
		// 0x10000 = PASSWORD
		String displayText = getText();
		// Text equal to the hint is drawn as the hint, unmasked and without cursor. Example: "abc"
		// paints "***", and the width is measured on the stars so the cursor follows the masked
		// text.
		if((getConstraint() & 0x10000) != 0 && !getText().equals(hintText))
		{
			displayText = "";
			for(int j = 0; j < getText().length(); j++)
			{
				displayText += "*";
			}
			stringWidth = style.getFont().stringWidth(displayText);
		}
		g.drawString(displayText, cursorX, cursorY);
		// Apply cursor image and set position
		if(!getText().equals(hintText))
		{
			// Example: text 30px wide starting at x+6 puts the cursor at x+36.
			cursorX += stringWidth;					
			g.drawImage(ResourceManager.getCommonResourceImage("cursor.png"), cursorX, cursorY);
		}
	}

	/**
	 * The flag is set before setText so the hint is painted grey.
	 */
	public void setHintText(String text)
	{
		hintText = text;
		isHintText = true;
		setText(hintText);
	}

	/**
	 * Grey only when isHintText was set just before; any other call, including from LWUIT, turns
	 * the text black.
	 */
	public void setText(String text)
	{
		// Here we have to differentiate between a user's input and if it's
		// supposed to
		// be a hint text.
		if(isHintText)
		{
			// Text coming in is hint text
			getStyle().setFgColor(0x595959);
			getSelectedStyle().setFgColor(0x595959);
			getUnselectedStyle().setFgColor(0x595959);
			// Reset the 'hint text' flag
			isHintText = false;
		}
		else
		{
			getStyle().setFgColor(0x000000);
			getSelectedStyle().setFgColor(0x000000);
			getUnselectedStyle().setFgColor(0x000000);
		}
		// Call super's setText()
		super.setText(text);
	}

	public String getTextInput()
	{
		return getText();
	}

	public void setTextInput(String text)
	{
		// Create alias for this object for calls made later on
		final CVPTextField thisObject = this;

		// text must not be null. Empty text with a non-empty hint, or text equal to the hint,
		// shows the hint in grey.
		if((text.equals("") && hintText != null && !hintText.equals("")) || (hintText != null && hintText.equals(text)))
		{
			// if text empty, set text to hintText and set flag
			isHintText = true;
			thisObject.setText(hintText);
		}
		else
		{
			// set text normally
			thisObject.setText(text);
		}
	}

	/**
	 * Throws ClassCastException when the focus neighbour is not a CVPKeyboardListener; returns
	 * null when there is none.
	 */
	public CVPKeyboardListener getNext()
	{
		// TODO: this will have to be queried whether it will return what we
		// need
		return (CVPKeyboardListener)getNextFocusDown();
	}

	public CVPKeyboardListener getPrev()
	{
		// TODO: same thing, need to check
		return (CVPKeyboardListener)getNextFocusUp();
	}

	public String getHintText()
	{
		return hintText;
	}

	public int getMaxTextLength()
	{
		return getMaxSize();
	}

	public int getInputConstraint()
	{
		return getConstraint();
	}
	
	public int getSpecialConstraint()
	{
		return specialConstraint;
	}
	
	public void setSpecialConstraint(int i)
	{
		specialConstraint = i;
	}
}
