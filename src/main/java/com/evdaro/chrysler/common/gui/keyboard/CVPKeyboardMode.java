package com.evdaro.chrysler.common.gui.keyboard;

/**
 * 
 Models the mode of a keyboard.  A mode has two aspects a) which KeySet it's currently displaying -- T9, numbersSymbols, Qwerty, etc.; b) whether
 the keyboard is in lower/UPPERCASE modes
 *
 */
public class CVPKeyboardMode {
	
	
	/**
	 * Set numbers a mode can hold. Nothing here checks that a stored value is one of them.
	 */
	public static final int QWERTY_MODE = 0;
	public static final int NUMBER_SYMBOL_MODE = 1;
	public static final int NUMBER_SYMBOL_MORE_MODE = 2;
	public static final int T9_MODE = 3;
	public static final int ABC_MODE = 4;
	public static final int AOU_MODE = 5;
	public static final int NUMBER_ONLY_MODE = 6;
	
	
	/**
	 * These defaults are always replaced by the only constructor.
	 */
	private boolean isUppercase = true;  	// is the contents of the keyboard in Uppercase?
	private int mode = QWERTY_MODE;              // what keyboard set is displayed? one of [ QWERTY, T9, etc. ] above
	
	
	public CVPKeyboardMode(boolean bUpper, int set){
		isUppercase = bUpper;
		mode = set;
	}
	
	/**
	 * Changing the set leaves the case flag as it was, so switching sets keeps the current case.
	 */
	public void setSet(int set){
		mode = set;
	}

	public int getSet(){
		return mode;
	}
	
	public boolean isUppercase(){
		return isUppercase;
	}
	
	public void setIsUppercase(boolean upper){
		isUppercase = upper;
	}
	
	public void toggleCase(){
		isUppercase = !isUppercase;
	}
	
	/**
	 * Used in the exception message when a layout lookup meets an unknown set.
	 */
	public String toString(){
		return "set = " + mode + "; isUppercase: " + isUppercase;
	}
}
