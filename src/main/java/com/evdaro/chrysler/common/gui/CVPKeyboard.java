/*
 * Shows a modal on-screen keyboard dialog that edits one line of text on behalf of a
 * CVPKeyboardListener and writes the result back to it. The constructor builds the framed dialog,
 * then the text row and the key rows, registers for lockout changes, and queues the dialog to be
 * shown on the EDT. Every key shares one ActionListener, which dispatches on the button's class
 * and its "name" client property. Mode and case changes update mKeyboardMode and rebuild the key
 * rows from a string grid. Placeholder texts such as the hint, the PIN prompt and the email
 * prompts are shown in grey and cleared before typing starts.
 */
package com.evdaro.chrysler.common.gui;

import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardButton;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardLayouts;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardListener;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardMode;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardOKButton;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardSpaceButton;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardSpecialButton;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardSpecialButtonAtLastRow;
import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardTextInput;
import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

import kona.lockout.LockoutException;
import kona.lockout.LockoutListener;
import kona.lockout.LockoutManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * <br>
 * This class controls a dialog on the screen. This dialog is modal so it has to
 * be closed before any interaction with the main window. The component was
 * created to which will be used for input like Keyboard. But the Component in
 * this form can be used to any input like SMS, E-mail, TextField, ... and it is
 * relatively easy to create other layouts of keyboard. All layouts for this
 * keyboard are located in CVPKeyboardLayouts class. There are also special
 * buttons which behave differently to normal. There is a button called
 * "backspace" and there are some other button in special sets only.
 * 
 */
public class CVPKeyboard extends Dialog implements LockoutListener {

	/* logger */
	private static Logger _logger = null;

	/**
	 * Every log call in this class uses this level.
	 */
	private static final Level LOGLVL = Level.DEBUG;

	/**
	 * default value is PIN
	 */
	private String _pin = Messages.getString("CVPKeyboard.PIN");
	
	/**
	 * Email prompts are shown instead of the input when the input equals the hint and the special
	 * constraint is 1 or 2. flushHintText, setText and fireOKPressed all treat them as
	 * placeholders.
	 */
	private static final String _enterEmail = Messages.getString("CVPKeyboard.enter_email");
	private static final String _reEnterEmail = Messages.getString("CVPKeyboard.reEnter_email");

	/** components */
	private Container first = null;

	/**
	 * Rows two to five are kept so clearKeyboardContainer can remove exactly the rows it added.
	 * The first row, which holds the text field and the delete button, is never removed.
	 */
	private Container second = null;

	private Container third = null;

	private Container fourth = null;

	private Container fifth = null;

	/**
	 * Holds the displayed text, which may be a placeholder rather than real input.
	 */
	private CVPKeyboardTextInput kbTextInput;

	
	
	/** private members */
	private boolean flushedHint = false;

	/**
	 * One listener is shared by all interactive buttons. It must be assigned before updateKeyboard
	 * builds any button, because each create method attaches whatever value this field holds at
	 * that moment.
	 */
	private ActionListener mActionKeyPressed;

	/**
	 * The field currently being edited. fireNextPressed and firePrevPressed replace it as the user
	 * steps along the listener chain.
	 */
	protected CVPKeyboardListener mListener;

	/**
	 * Holds the active key set and case flag that updateKeyboard passes to getSetForMode.
	 */
	protected CVPKeyboardMode mKeyboardMode;

	private CVPKeyboardLayouts mKeyboardLayout;

	private Container keyboardContainer;

	/**
	 * Created in initializeDialog; setCenterContainer adds the key area into it.
	 */
	private Container main = null;

	private Container outerContainer = null;

	/**
	 * When true, the next key press closes the dialog instead of typing.
	 */
	private boolean lockStateFlag = false;

	/**
	 * Remembers whether the letter layout is QWERTY or ABC. Returning from other sets restores
	 * this layout, and it also selects the icon on the layout toggle button.
	 */
	private boolean qwerty = true;

	/**
	 * Shift state for the letter sets; it is read by the ABC-mode button and by the dot-com key.
	 */
	private boolean isShift = false;

	/**
	 * class constructor
	 * 
	 * @param listener to receive CVPKeyboard call backs
	 */
	public CVPKeyboard(CVPKeyboardListener listener) {
		// Starts in QWERTY mode and passes no display text, so the localized PIN placeholder is
		// kept.
		this(listener, CVPKeyboardMode.QWERTY_MODE, null);

	}
	/**
	 * class constructor
	 * 
	 * @param listener to receive CVPKeyboard call backs
	 */
	public CVPKeyboard(CVPKeyboardListener listener, int mode) {
		this(listener, mode, null);

	}

	/**
	 * class constructor
	 * 
	 * @param listener to receive CVPKeyboard call backs
	 */
	public CVPKeyboard(CVPKeyboardListener listener,int mode, String dispalyText) {
		// A null text keeps the default PIN placeholder; any other value replaces it.
		if(null != dispalyText) {
			_pin = dispalyText;
		}
		initialize(listener,mode);
	}

	
	private void initialize(CVPKeyboardListener listener, int mode) {
		mKeyboardMode = new CVPKeyboardMode(false, mode);
		mListener = listener;
		// Must run before init, because init calls setCenterContainer, which adds to the main
		// container created here.
		initializeDialog();

		init();
		// Registration happens after the widgets exist, so the initial lock state is read into
		// lockStateFlag before any key can be pressed.
		lockoutListener();
		// Showing is deferred to the EDT, so the constructor returns before the dialog appears.
		Display.getInstance().callSerially(new Runnable(){

			@Override
			public void run() {
				showCVPDialog();
			}			
		});

		// Logs whether the constructing thread is the EDT, for comparison with the log line in
		// showCVPDialog.
		_logger.log(LOGLVL, "showCVPDialog" + " - Display.getInstance().isEdt() " + Display.getInstance().isEdt());
	}

	private void lockoutListener() {
		// Lockout handling is skipped in the emulator, so lockStateFlag stays false there and keys
		// always respond.
		if (!PlatformInfo.isRunningInEmulator()) {
			try {
				_logger.log(LOGLVL,"CVPKeyboard in lockoutListener - Registering with LockOutListener");
				LockoutManager.getLockout().registerLockoutListener(this);
				lockStateFlag = LockoutManager.getLockout().getLockoutState();
				_logger.log(LOGLVL,"CVPKeyboard in lockoutListener - The lock state is : " + lockStateFlag);
			} catch (LockoutException le) {
				_logger.log(LOGLVL, "Exception occured while registering Lockout Listener " + le);
			} catch (Exception e) {
				_logger.log(LOGLVL, "Exception while fetching lockout state "+e);
			}
		}
	}

	private void init() {

		mActionKeyPressed = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// The checks run in this order and the first match wins. Any other source is
				// treated as a plain character key.
				if (!lockStateFlag) {
					if (evt.getSource() instanceof CVPKeyboardSpecialButton) {
						handleSpecialButton((CVPKeyboardSpecialButton) evt
								.getSource());
					} else if (evt.getSource() instanceof CVPKeyboardSpaceButton) {
						handleSpaceButton((CVPKeyboardSpaceButton) evt
								.getSource());

					} else if (evt.getSource() instanceof CVPKeyboardOKButton) {
						handleOKButton((CVPKeyboardOKButton) evt.getSource());
					} else if (evt.getSource() instanceof CVPKeyboardSpecialButtonAtLastRow) {
						handleLastRowSpecialButton((CVPKeyboardSpecialButtonAtLastRow) evt
								.getSource());
					} else {

						// Only the first character of the label is typed; for example, a key
						// labelled "ab" appends 'a'. Invisible keys with empty labels are skipped
						// by the length check.
						String text = ((CVPKeyboardButton) evt.getSource())
								.getText();
						if (text != null && text.length() > 0) {
							char c = text.charAt(0);
							appendChar(c);
						}
					}
				}
				else
				{
					// Under lockout, a press closes the dialog without writing any text back and
					// clears the launch flag.
					CVPTextField.launchKeyboardFlag = false;
					dispose();
				}

			}

		};

		// Arranged vertically: the text row comes first, then up to four key rows.
		keyboardContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));

		setCenterContainer(keyboardContainer);

		kbTextInput = new CVPKeyboardTextInput();
		kbTextInput.setHandlesInput(false);
		//create hint
		if(null!=mListener.getTextInput() && !"".equals(mListener.getTextInput())){
			
			if(mListener.getTextInput().equals(mListener.getHintText()) && mListener.getSpecialConstraint() == 2){
				setText(_reEnterEmail);
			}else if(mListener.getTextInput().equals(mListener.getHintText()) && mListener.getSpecialConstraint() == 1){
				setText(_enterEmail);
			}else{
				setText(mListener.getTextInput());
			}
			
		}else if(null != mListener.getHintText()){
			kbTextInput.getStyle().setFgColor(0x595959);
			setText(mListener.getHintText());
		}else if(mListener.getMaxTextLength()==4){
			setText(_pin);
		
		}
		
		// The text field and the delete key share the first row. It is added before any key row,
		// so it stays on top through every rebuild.
		Container textContainer = new Container(new BoxLayout(
				BoxLayout.X_AXIS));
		textContainer.addComponent(kbTextInput);
		Button del_btn = createSpecialButton(CVPKeyboardLayouts.btnLabelDelete);
		textContainer.addComponent(del_btn);
		setFirstRow(textContainer);

		// Builds the key rows for the starting mode.
		updateKeyboard();

	}

	protected void handleOKButton(CVPKeyboardOKButton btn) {
		// The "name" property holds the label that the create method was given.
		if (btn.getClientProperty("name").equals(CVPKeyboardLayouts.btnLabelOK))
			fireOKPressed();

	}

	@Override
	protected void deinitialize() {
		try {
			// Undoes the registration made in lockoutListener. A failure is only logged, and
			// removal and super.deinitialize still run.
			LockoutManager.getLockout().unregisterLockoutListener(this);
		} catch (LockoutException le) {
			_logger.log(LOGLVL, "Exception occured while unregistering Lockout Listener " + le);
		}
		removeAll();
		super.deinitialize();
	}

	protected void removeLastChar() {
		// Drops the last character; does nothing on empty text.
		if (kbTextInput.getText().length() > 0) {
			kbTextInput.setText(kbTextInput.getText().substring(0,
					kbTextInput.getText().length() - 1));
		}
	}
	
	
	/**
	 * Clears a placeholder before real editing. With a hint set, the hint and both email prompts
	 * count as placeholders. Without a hint, only the PIN prompt does; for example, a listener
	 * with hint "Name" never clears the PIN text.
	 */
	private void flushHintText() {
		if (null != mListener.getHintText()) {
			if (kbTextInput.getText().equals(mListener.getHintText()) || kbTextInput.getText().equals(_reEnterEmail) || kbTextInput.getText().equals(_enterEmail)) {			
					kbTextInput.setText("");
			}
		} else if (kbTextInput.getText().equals(_pin)) {
			kbTextInput.setText("");
		}
	}
	
	protected void appendChar(char c) {
		
		flushHintText();
		
	// The length limit is checked after the placeholder is cleared, so extra characters are
	// dropped silently. For example, with a maximum of 4, pressing '5' on "1234" changes nothing.
	if (kbTextInput.getText().length() < mListener.getMaxTextLength())
			setText(kbTextInput.getText() + c);
	}

	protected void handleLastRowSpecialButton(
			CVPKeyboardSpecialButtonAtLastRow btn) {

		// Flips between the QWERTY and ABC letter sets and records the choice in qwerty. In any
		// other set this button has no effect.
		if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelQwertyMode)) {
			if (mKeyboardMode.getSet() == CVPKeyboardMode.QWERTY_MODE) {
				qwerty = false;
				setABCMode();
			} else if (mKeyboardMode.getSet() == CVPKeyboardMode.ABC_MODE) {
				qwerty = true;
				setQwertyMode();
			}
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelABCMode)) {
			// When shift is latched, the case is toggled once before returning to the remembered
			// letter layout. isShift itself is left as it is.
			if (isShift) {
				toggleCase();
			}
			if (qwerty) {
				setQwertyMode();
			} else if (!qwerty) {
				setABCMode();
			}
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelNumberSymbolsMode)) {
			// Resets the case flag, which setMoreNumberSymbolsMode toggles within the number set,
			// so the number keys open in their non-toggled state.
			mKeyboardMode.setIsUppercase(false);
			setNumberSymbolsMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelAOUMode)) {
			setAOUMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelShift)) {
			// isShift changes only in the letter sets, but the case is toggled in every set.
			if (mKeyboardMode.getSet() == CVPKeyboardMode.QWERTY_MODE
					|| mKeyboardMode.getSet() == CVPKeyboardMode.ABC_MODE
					|| mKeyboardMode.getSet() == CVPKeyboardMode.AOU_MODE) {
				isShift = true;
			}
			toggleCase();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelShiftPressedMode)) {
			if (mKeyboardMode.getSet() == CVPKeyboardMode.QWERTY_MODE
					|| mKeyboardMode.getSet() == CVPKeyboardMode.ABC_MODE
					|| mKeyboardMode.getSet() == CVPKeyboardMode.AOU_MODE) {
				isShift = false;
			}

			toggleCase();

		}
	}

	protected void handleSpecialButton(CVPKeyboardSpecialButton btn) {
		if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelNumberSymbolsMode)) {
			mKeyboardMode.setIsUppercase(false);
			setNumberSymbolsMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelMoreNumberSymbolsMode)) {
			setMoreNumberSymbolsMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelT9Mode)) {
			setT9Mode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelDelete)) {
			// The placeholder is cleared first, so deleting on a hint empties the field instead of
			// trimming one character of the hint.
			flushHintText();
			removeLastChar();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelBackNumberSymbolsMode)) {
			mKeyboardMode.setIsUppercase(false);
			setNumberSymbolsMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelPrev)) {
			firePrevPressed();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelNext)) {
			fireNextPressed();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelSmiley)) {

			setSmiley();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelWink)) {

			setWinkSmiley();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelLOL)) {

			setLolSmiley();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnDotCom)) {
			// Typed in capitals while shift is latched, matching the ".COM" label that
			// setIconsForSpecialButtons gives the key.
			if (isShift) {
				setDotComUpper();
			} else {
				setDotComLower();
			}
		}
	}

	private void setDotComLower() {
		flushHintText();
		setText(kbTextInput.getText() + ".com");
	}

	private void setDotComUpper() {
		flushHintText();
		setText(kbTextInput.getText() + ".COM");
	}

	/**
	 * Appends the layout's label text as it is. Unlike appendChar, this performs no placeholder
	 * clearing and no length check.
	 */
	private void setSmiley() {
		setText(kbTextInput.getText() + CVPKeyboardLayouts.btnLabelSmiley);
	}

	private void setWinkSmiley() {
		setText(kbTextInput.getText() + CVPKeyboardLayouts.btnLabelWink);
	}

	private void setLolSmiley() {
		setText(kbTextInput.getText() + CVPKeyboardLayouts.btnLabelLOL);
	}

	protected void handleSpaceButton(CVPKeyboardSpaceButton btn) {
		if (btn.getClientProperty("name")
				.equals(CVPKeyboardLayouts.btnLabelSpace))
			appendChar(' ');

	}

	/**
	 * With no hint, the PIN prompt is returned as an empty string and anything else as typed. With
	 * a hint, an email prompt writes the hint back, text equal to the hint leaves the listener
	 * untouched, and other text is written as typed.
	 */
	protected void fireOKPressed() {
		if (mListener != null) {
			if (null == mListener.getHintText()) { 
			if(kbTextInput.getText().equals(_pin)){
				mListener.setTextInput("");
			}else{
				mListener.setTextInput(kbTextInput.getText());
			}	
			}
			else if(kbTextInput.getText().equals(_reEnterEmail) || kbTextInput.getText().equals(_enterEmail)){
				mListener.setTextInput(mListener.getHintText());
			}
			else if(kbTextInput.getText().equals(mListener.getHintText())){
				
			} else {
				mListener.setTextInput(kbTextInput.getText());
			}
		}
		
		// The launch flag is cleared before the dialog is closed, just as in the lockout path.
		CVPTextField.launchKeyboardFlag=false;
		dispose();
	}

	protected void fireNextPressed() {
		// Clearing first keeps a placeholder from being saved as the current field's text before
		// switching.
		flushHintText();
		mListener.setTextInput(kbTextInput.getText());
		if (mListener.getNext() != null) {
			mListener = mListener.getNext();
			// Uses the new listener, so setText colours the text against that listener's hint.
			setText(mListener.getTextInput());
			// x & 0 is zero for every value, so QWERTY is always set first. If the constraint has
			// the bit with value 2 set, T9 mode follows.
			if ((mListener.getInputConstraint() & 0) == 0) {
				setQwertyMode();
			}
			if ((mListener.getInputConstraint() & 2) != 0) {
				setT9Mode();
			}
		}

	}

	protected void firePrevPressed() {
		flushHintText();
		mListener.setTextInput(kbTextInput.getText());
		if (mListener.getPrev() != null) {
			mListener = mListener.getPrev();
			setText(mListener.getTextInput());
			// Same as in fireNextPressed: QWERTY is always set first, and T9 follows when the bit
			// with value 2 is set.
			if ((mListener.getInputConstraint() & 0) == 0) {
				setQwertyMode();
			}
			if ((mListener.getInputConstraint() & 2) != 0) {
				setT9Mode();
			}
		}
	}

	
	
	
	
	/**
	 * Each case or mode setter below changes mKeyboardMode and then calls updateKeyboard, which
	 * rebuilds every key row.
	 */
	public void toggleCase() {
		mKeyboardMode.toggleCase();
		updateKeyboard();
	}

	public void setIsUppercase(boolean upper) {
		mKeyboardMode.setIsUppercase(upper);
		updateKeyboard();
	}

	public void setQwertyMode() {

		mKeyboardMode.setSet(CVPKeyboardMode.QWERTY_MODE);
		updateKeyboard();
	}

	public void setABCMode() {

		mKeyboardMode.setSet(CVPKeyboardMode.ABC_MODE);
		updateKeyboard();
	}

	public void setAOUMode() {

		mKeyboardMode.setSet(CVPKeyboardMode.AOU_MODE);
		updateKeyboard();
	}

	public void setNumberSymbolsMode() {
		mKeyboardMode.setSet(CVPKeyboardMode.NUMBER_SYMBOL_MODE);
		updateKeyboard();
	}

	public void setMoreNumberSymbolsMode() {
		// Toggles rather than sets the case flag, so repeated presses alternate between the two
		// number-symbol states.
		mKeyboardMode.toggleCase();
		mKeyboardMode.setSet(CVPKeyboardMode.NUMBER_SYMBOL_MODE);
		updateKeyboard();
	}

	public void setT9Mode() {
		mKeyboardMode.setSet(CVPKeyboardMode.T9_MODE);
		updateKeyboard();
	}

	public void setKeyboardMode(int keyboardMode) {
		mKeyboardMode.setSet(keyboardMode);
		updateKeyboard();
	}

	protected void updateKeyboard() {
		_logger.log(LOGLVL, "updateKeyboard" + " - Display.getInstance().isEdt() " + Display.getInstance().isEdt());
		// Fetches the layout singleton and asks it for the string grid of the current mode.
		// revalidate then lays out the new rows.
		mKeyboardLayout = createKeyboardLayout();
		setMainSetKeys(mKeyboardLayout
				.getSetForMode(mKeyboardMode));

		revalidate();
	}

	private CVPKeyboardLayouts createKeyboardLayout() {
		return CVPKeyboardLayouts.getInstance();
	}

	private Button createButton(String sLabel) {
		// The label doubles as the "name" property that the dispatch methods compare against. A
		// null or empty label gives a disabled key.
		CVPKeyboardButton btn = new CVPKeyboardButton(sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1) {
			btn.setEnabled(false);
		}

		return btn;
	}

	protected Button createSpecialButton(String sLabel) {

		// setIconsForSpecialButtons dereferences the label before the null check below, so the
		// label must be non-null here.
		Button btn = new CVPKeyboardSpecialButton();
		setIconsForSpecialButtons(btn, sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1) {
			btn.setEnabled(false);
		}
		return btn;

	}

	protected Button createDisableButton(String sLabel) {

		// Shows a label without attaching a listener, and is always disabled.
		Button btn = new CVPKeyboardButton(sLabel);
		setIconsForSpecialButtons(btn, sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.setEnabled(false);

		return btn;

	}

	protected Button createSpecialButtonAtLastRow(String sLabel) {

		Button btn = new CVPKeyboardSpecialButtonAtLastRow();
		setIconsForSpecialButtons(btn, sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1) {
			btn.setEnabled(false);
		}

		return btn;

	}

	private void setIconsForSpecialButtons(Button btn, String sLabel) {

		// The label is matched case-insensitively against independent ifs. Only the OK key and the
		// shifted dot-com key receive text; all others show only their icon.
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelShift)) {
			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_shift_active.png"));
			btn.getPressedStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));
			btn.getSelectedStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelShiftPressedMode)) {
			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_shift_selected.png"));
			btn.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelDelete)) {
			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_clear.png"));

		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelOK)) {
			
			btn.setText(sLabel);
			btn.getStyle().setFgColor(0x39b54a);

		}

		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelNumberSymbolsMode)) {
			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_numsymb_active.png"));
			btn.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_1_active.png"));

		}

		if (sLabel
				.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelNumberSymbolsPressedMode)) {
			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_numsymb_selected.png"));
			btn.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));

		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelABCPressedMode)) {

			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_abc_selected.png"));
			btn.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));

		}

		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelQwertyMode)) {

			// The button is recreated on every rebuild, so its icon follows the current qwerty
			// value.
			if (qwerty) {

				btn.setIcon(ResourceManager
						.getCommonResourceImage("vkb_ico_qweabc_active.png"));
				btn.getStyle()
						.setBgImage(
								ResourceManager
										.getCommonResourceImage("vkb_1_active.png"));
				btn.getPressedStyle()
						.setBgImage(
								ResourceManager
										.getCommonResourceImage("vkb_schar_selected.png"));
				btn.setPressedIcon(ResourceManager
						.getCommonResourceImage("vkb_ico_qweabc_selected.png"));

			} else {

				btn.setIcon(ResourceManager
						.getCommonResourceImage("vkb_ico_abcqwe_active.png"));
				btn.getStyle()
						.setBgImage(
								ResourceManager
										.getCommonResourceImage("vkb_1_active.png"));

				btn.getPressedStyle()
						.setBgImage(
								ResourceManager
										.getCommonResourceImage("vkb_schar_selected.png"));
				btn.setPressedIcon(ResourceManager
						.getCommonResourceImage("vkb_ico_abcqwe_selected.png"));

			}

		}

		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelABCMode)) {

			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_abc_active.png"));

			btn.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_1_active.png"));

			btn.getPressedStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));

		}

		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelAOUMode)) {

			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_intchar_active.png"));

			btn.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_1_active.png"));

			btn.getPressedStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));

		}

		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelAOUPressedMode)) {

			btn.setIcon(ResourceManager
					.getCommonResourceImage("vkb_ico_intchar_selected.png"));

			btn.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("vkb_schar_selected.png"));

		}

		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnDotCom)) {
			if (isShift) {
				btn.setText(".COM");
				btn.getStyle().setFont(ResourceManager._mainFont);
				btn.getStyle().setPadding(0, 6, 0, 2);
				btn.getPressedStyle().setFont(ResourceManager._mainFont);
				btn.getPressedStyle().setFgColor(0xFFFFFF);
				btn.getPressedStyle().setPadding(0, 6, 0, 2);
			} else {
				btn.setIcon(ResourceManager
						.getCommonResourceImage("vkb_ico_dotcom.png"));
			}

		}

	}

	protected Button createSpaceButton(String sLabel) {

		Button btn = new CVPKeyboardSpaceButton(sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1) {
			btn.setEnabled(false);
		}

		return btn;

	}
	
	protected Button createSpaceButtonForPinKB(String sLabel) {

		// The PIN layout's space key is shown but disabled and has no listener.
		Button btn = new CVPKeyboardSpaceButton(sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.setEnabled(false);

		return btn;

	}

	/**
	 * Decodes each string in the grid. "#x#" becomes a space key and "*x*" a disabled key, where
	 * "*space*" becomes a disabled space key. "&x&" becomes a special key, "$x$" a last-row key or
	 * the OK key for "$OK$", any other text a character key, and "" an invisible spacer.
	 */
	protected void setMainSetKeys(String[][] aKeys) 
	{
		_logger.log(LOGLVL, "setMainSetKeys" + " - Display.getInstance().isEdt() " + Display.getInstance().isEdt());
		clearKeyboardContainer();

		for (int j = 0; j < aKeys.length; j++) 
		{
			Container eachRow = new Container(
					new CenteredBoxLayout(BoxLayout.X_AXIS));
			for (int k = 0; k < aKeys[j].length; k++) 
			{

				// The length check keeps a single "#" as an ordinary character key. For "#Space#",
				// the text between the first and the last marker gives "Space".
				if (aKeys[j][k].startsWith("#") && aKeys[j][k].endsWith("#")
						&& aKeys[j][k].length() > 1) {
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("#") + 1,
							keyname.lastIndexOf("#"));
					Button btn = createSpaceButton(keyname);
					btn.setPreferredW(243);
					eachRow.addComponent(btn);

				} else if (aKeys[j][k].startsWith("*") && aKeys[j][k].endsWith("*")
						&& aKeys[j][k].length() > 1) {
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("*") + 1,
							keyname.lastIndexOf("*"));
					Button btn;
					if(keyname.equalsIgnoreCase("space")) {
						btn = createSpaceButtonForPinKB(keyname);
						btn.setPreferredW(243);
					} else {
						btn = createDisableButton(keyname);
					}

					eachRow.addComponent(btn);

				} else if (aKeys[j][k].startsWith("&") && aKeys[j][k].endsWith("&")
						&& aKeys[j][k].length() > 1) 
				{
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("&") + 1,
							keyname.lastIndexOf("&"));
					Button btn = createSpecialButton(keyname);

					eachRow.addComponent(btn);

				} else if (aKeys[j][k].startsWith("$") && aKeys[j][k].endsWith("$")
						&& aKeys[j][k].length() > 1) 
				{
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("$") + 1,
							keyname.lastIndexOf("$"));						
					Button btn;
					if(keyname.equalsIgnoreCase("OK")){
						 btn = createOKButton(keyname);
						 btn.setPreferredW(121);
					}else{
						 btn = createSpecialButtonAtLastRow(keyname);
					}

					eachRow.addComponent(btn);

				} else if (!aKeys[j][k].equals(""))
				{
					Button btn = createButton(aKeys[j][k]);
					eachRow.addComponent(btn);
				} else 
				{
					Button btn = createButton("");
					btn.setVisible(false);

					eachRow.addComponent(btn);
				}

			}

			// Four rows fill rows two to five. Three rows get an empty 540 by 54 spacer as row
			// two, so the keys stay at the same height. Grids with other row counts are built but
			// never added.
			if (aKeys.length == 4) 
			{

				switch (j) 
				{
					case 0:
						setSecondRow(eachRow);
						break;
					case 1:
						setThirdRow(eachRow);
						break;
					case 2:
						setFourthRow(eachRow);
						break;
					case 3:
						setFifthRow(eachRow);
						break;
					default:
						break;
				}
			} 
			else if (aKeys.length == 3) 
			{
				switch (j) 
				{
					case 0:
						Container two = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
						two.setPreferredW(540);
						two.setPreferredH(54);
						// The spacer is stored in second, so the next clearKeyboardContainer
						// removes it as well.
						setSecondRow(two);
						setThirdRow(eachRow);
						break;
					case 1:
						setFourthRow(eachRow);
						break;
					case 2:
						setFifthRow(eachRow);
						break;
					default:
						break;
				}
			}
		}

	}
	
private Button createOKButton(String sLabel) {

		Button btn = new CVPKeyboardOKButton();
		setIconsForSpecialButtons(btn, sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1) {
			btn.setEnabled(false);
		}
		return btn;
	}

	/**
	 * Returns the raw field content, which may be a placeholder.
	 */
	public String getText() {
		return kbTextInput.getText();
	}

	public void setText(String sText) 
	{
		// Null becomes an empty string. mListener must be set before this is called, because its
		// hint is read here.
		if(null==sText)
		{
			sText = "";
		}	


		// Grey is used for the listener's hint and for the three placeholders, black for
		// everything else. For example, "1234" is black and the PIN prompt is grey.
		if(null != mListener.getHintText() && mListener.getHintText().equals(sText)){

			kbTextInput.getStyle().setFgColor(0x595959);

		} else if (!sText.equals(_enterEmail) && !sText.equals(_reEnterEmail) && !sText.equals(_pin)) {
			
		 kbTextInput.getStyle().setFgColor(0x000000);

		} else {
			
			kbTextInput.getStyle().setFgColor(0x595959);
		}



		kbTextInput.setText(sText);
	}

	public void setListener(CVPKeyboardListener listener) {
		// Only swaps the reference; the displayed text is not refreshed.
		mListener = listener;
	}

	public void setFirstRow(Container one) {
		first = one;
		// Rows are appended to the bottom, so the order of these calls sets their vertical order.
		keyboardContainer.addComponent(one);

	}

	public void setSecondRow(Container two) {
		second = two;
		keyboardContainer.addComponent(second);
	}

	public void setThirdRow(Container three) {

		third = three;
		keyboardContainer.addComponent(third);

	}

	public void setFourthRow(Container four) {

		fourth = four;
		keyboardContainer.addComponent(fourth);

	}

	public void setFifthRow(Container five) {
		// A null row is ignored.
		if (five != null) {
			fifth = five;
			keyboardContainer.addComponent(five);
		}
	}

	private void clearKeyboardContainer() {
		// Removes only the stored key rows; the first row stays in place.
		if (keyboardContainer.getComponentCount() > 0) {
			if (second != null)
				keyboardContainer.removeComponent(second);
			if (third != null)
				keyboardContainer.removeComponent(third);
			if (fourth != null)
				keyboardContainer.removeComponent(fourth);
			if (fifth != null)
				keyboardContainer.removeComponent(fifth);
		}
	}

	public void setCenterContainer(Container outer) {
		_logger.log(LOGLVL, "setCenterContainer" + " - Display.getInstance().isEdt() " + Display.getInstance().isEdt());
		outerContainer = outer;
		// The key area is 280 high, spans the full display width and has no margin. main must
		// already exist.
		outerContainer.setPreferredH(280);
		outerContainer.setPreferredW(Display.getInstance().getDisplayWidth());
		outerContainer.getStyle().setMargin(0, 0, 0, 0);
		main.addComponent(BorderLayout.CENTER, outerContainer);
	}

	public void showCVPDialog() {
		_logger.log(LOGLVL, "showCVPDialog" + " - Display.getInstance().isEdt() " + Display.getInstance().isEdt());
			// Shows the dialog modally, with margins of 44 top, 105 bottom, 10 left and 9 right,
			// and without a title.
			show(44,
					105,10, 9, false,
					true);
	}

	private void initializeDialog() 
	{
		// Four branded images frame the main container through a BorderLayout.
		getContentPane().setLayout(new BorderLayout());
		main = new Container(new BorderLayout());

		Label lblNorth = new Label(ResourceManager.getBrandedResourceImage("vkb_modal_north.png"));
		lblNorth.setVerticalAlignment(Label.BOTTOM);

		Label lblSouth = new Label(ResourceManager.getBrandedResourceImage("vkb_modal_south.png"));
		lblSouth.setVerticalAlignment(Label.TOP);

		Label lblEast = new Label(ResourceManager.getBrandedResourceImage("vkb_modal_east.png"));
		lblEast.setAlignment(Label.LEFT);

		Label lblWest = new Label(ResourceManager.getBrandedResourceImage("vkb_modal_west.png"));
		lblWest.setAlignment(Label.RIGHT);

		getContentPane().setWidth(Display.getInstance().getDisplayWidth());
		getContentPane().addComponent(BorderLayout.NORTH, lblNorth);
		getContentPane().addComponent(BorderLayout.SOUTH, lblSouth);
		getContentPane().addComponent(BorderLayout.WEST, lblWest);
		getContentPane().addComponent(BorderLayout.EAST, lblEast);
		getContentPane().addComponent(BorderLayout.CENTER, main);

		Style s = getDialogStyle();
		// An alpha of 242 out of 255 gives an almost opaque black backdrop.
		s.setBgTransparency(242);
		s.setBgColor(0x000000);

		// Slides in vertically over 800 milliseconds.
		setTransitionInAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_VERTICAL, true, 800));
		_logger.log(LOGLVL, "initializeDialog" + " - Display.getInstance().isEdt() " + Display.getInstance().isEdt());
	}
	
	
	/**
	 * Static initializers run in textual order, so this replaces the null set at the top. It runs
	 * at class initialization, so the logger exists before any constructor uses it.
	 */
	static
	{
			_logger = Log.createLogger("CVPKeyboard");
	}


	@Override
	public void onLockoutStateChange(boolean flag) {
		// Only the flag is updated; the dialog reacts on the next key press.
		lockStateFlag = flag;
		_logger.log(LOGLVL, "****in keyboard lockout state is  "+flag);		
	}
}
