/*
 * Static string tables list every key of each virtual keyboard layout, row by row, and
 * getSetForMode maps a CVPKeyboardMode to one of them using its set and its uppercase flag. Each
 * cell is a literal character, an empty string for a blank cell, or a label field from above
 * wrapped in markers: $ around the mode, shift, delete, OK, previous and next labels, # around
 * space, and & around multi-character entries such as .com and the emoticons. Callers receive the
 * shared arrays themselves, not copies, so editing a returned table changes it for every later
 * caller.
 */
package com.evdaro.chrysler.common.gui.keyboard;

/**
 * CVPKeyboardLayouts holds the layouts for the different modes of the keypad
 * 
 * 
 */

public class CVPKeyboardLayouts {

	/**
	 * Created eagerly when the class loads; the default public constructor still exists, but every
	 * instance returns the same static tables.
	 */
	private static CVPKeyboardLayouts mInstance = new CVPKeyboardLayouts();

	// Button Label of the buttons
	public static String btnLabelQwertyMode = "QW";
	public static String btnLabelNumberSymbolsMode = "&1";
	public static String btnLabelMoreNumberSymbolsMode = "Mo";
	public static String btnLabelBackNumberSymbolsMode = "BK";
	public static String btnLabelT9Mode = "T9";
	public static String btnDotCom = ".com";
	public static String btnLabelDelete = "del";
	public static String btnLabelShift = "SH";
	public static String btnLabelSpace = "space";
	public static String btnLabelOK = "OK";
	public static String btnLabelSmiley = ":-)";
	public static String btnLabelWink = ";-P";
	public static String btnLabelLOL = ":-D";
	public static String btnLabelPrev = "Pr";
	public static String btnLabelNext = "Nx";
	public static String emptyButton = "";
	public static String btnLabelABCMode = "AB";
	public static String btnLabelABCPressedMode = "PAB";
	public static String btnLabelAOUMode = "AU";
	public static String btnLabelAOUPressedMode = "PAU";
	public static String btnLabelNumberSymbolsPressedMode = "P&1";
	public static String btnLabelShiftPressedMode = "PSH";

	public static CVPKeyboardLayouts getInstance() {
		return mInstance;
	}

	/**
	 * Static initializers run in textual order, so the label fields above already hold their
	 * values when these tables are built; assigning a new value to a label later does not change
	 * any cell already built. T9_SET has 4 rows of 5 cells, with delete and OK on the right edge
	 * and the mode, prev and next keys in the bottom row.
	 */
	public static String[][] T9_SET = {
			{ "#", "1", "2", "3", "$" + btnLabelDelete + "$" },
			{ "*", "4", "5", "6", "$" + btnLabelOK + "$" },
			{ "/", "7", "8", "9", "." },
			{ "$" + btnLabelNumberSymbolsMode + "$",
					"$" + btnLabelQwertyMode + "$", "0",
					"$" + btnLabelPrev + "$", "$" + btnLabelNext + "$" } };

	/**
	 * Rows have 10, 10, 10 and 6 cells; '#' and '$' also appear here as plain one-character cells,
	 * distinct from wrapped cells such as '#space#'.
	 */
	public static String[][] NUMBERS_SYMBOLS_SET = {
			{ "7", "8", "9", "+", "-", "*", "/", "(", ")", "=" },
			{ "4", "5", "6", "\"", "'", "&", "$", "%", "#", "@" },
			{ "1", "2", "3", ",", ".", "?", "!", ";", ":", "_" },
			{ "0", "#" + btnLabelSpace + "#", "$" + btnLabelABCMode + "$",
					"$" + btnLabelAOUMode + "$",
					"$" + btnLabelNumberSymbolsPressedMode + "$",
					"$" + btnLabelOK + "$" } };

	/**
	 * Digits sit at indexes 3 to 5 of 10-cell rows, with empty cells around them; the last row has
	 * only 9 cells, with 0 at index 4 and OK last.
	 */
	public static String[][] NUMBERS_ONLY_SET = {
			{ emptyButton, emptyButton, emptyButton, "7", "8", "9", emptyButton,
					emptyButton, emptyButton, emptyButton },
			{ emptyButton, emptyButton, emptyButton, "4", "5", "6", emptyButton,
					emptyButton, emptyButton, emptyButton },
			{ emptyButton, emptyButton, emptyButton, "1", "2", "3", emptyButton,
					emptyButton, emptyButton, emptyButton },
			{ emptyButton, emptyButton, emptyButton, emptyButton, "0",
					emptyButton, emptyButton, emptyButton, "$" + btnLabelOK + "$" } };

	/**
	 * Reached through NUMBER_SYMBOL_MODE with the uppercase flag set; rows have 10, 10 and 9
	 * cells.
	 */
	public static String[][] NUMBERS_SYMBOLS_MORE_SET = {
			{ "`", "~", "$", "%", "^", "_", "<", ">", "\\",
					"$" + btnLabelDelete + "$" },
			{ "$" + btnLabelBackNumberSymbolsMode + "$", "{", "}", "[", "]",
					"|", "&" + btnLabelSmiley + "&", "&" + btnLabelWink + "&",
					"&" + btnLabelLOL + "&", "$" + btnLabelOK + "$" },
			{ emptyButton, "$" + btnLabelQwertyMode + "$",
					"$" + btnLabelT9Mode + "$", emptyButton,
					"#" + btnLabelSpace + "#", emptyButton,
					"$" + btnLabelPrev + "$", "$" + btnLabelNext + "$",
					emptyButton } };

	/**
	 * All four QWERTY and ABC tables share the same bottom row, with the pressed ABC label and the
	 * plain AOU label; only the shift cell differs between cases, SH for lower case and PSH for
	 * upper case.
	 */
	private static String[][] lowerQwertyKeys = {
			{ "q", "w", "e", "r", "t", "y", "u", "i", "o", "p" },
			{ "a", "s", "d", "f", "g", "h", "j", "k", "l", "@" },
			{ "$" + btnLabelShift + "$", "z", "x", "c", "v", "b", "n", "m", ".",
					"&" + btnDotCom + "&" },
			{ "$" + btnLabelQwertyMode + "$", "#" + btnLabelSpace + "#",
					"$" + btnLabelABCPressedMode + "$",
					"$" + btnLabelAOUMode + "$",
					"$" + btnLabelNumberSymbolsMode + "$", "$" + btnLabelOK + "$" } };

	private static String[][] upperQwertyKeys = {
			{ "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P" },
			{ "A", "S", "D", "F", "G", "H", "J", "K", "L", "@" },
			{ "$" + btnLabelShiftPressedMode + "$", "Z", "X", "C", "V", "B",
					"N", "M", ".", "&" + btnDotCom + "&" },
			{ "$" + btnLabelQwertyMode + "$", "#" + btnLabelSpace + "#",
					"$" + btnLabelABCPressedMode + "$",
					"$" + btnLabelAOUMode + "$",
					"$" + btnLabelNumberSymbolsMode + "$", "$" + btnLabelOK + "$" } };

	private static String[][] upperABCKeys = {
			{ "A", "B", "C", "D", "E", "F", "G", "H", "I", "J" },
			{ "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T" },
			{ "$" + btnLabelShiftPressedMode + "$", "U", "V", "W", "X", "Y",
					"Z", ".", "@", "&" + btnDotCom + "&" },
			{ "$" + btnLabelQwertyMode + "$", "#" + btnLabelSpace + "#",
					"$" + btnLabelABCPressedMode + "$",
					"$" + btnLabelAOUMode + "$",
					"$" + btnLabelNumberSymbolsMode + "$", "$" + btnLabelOK + "$" } };

	private static String[][] lowerABCKeys = {
			{ "a", "b", "c", "d", "e", "f", "g", "h", "i", "j" },
			{ "k", "l", "m", "n", "o", "p", "q", "r", "s", "t" },
			{ "$" + btnLabelShift + "$", "u", "v", "w", "x", "y", "z", ".", "@",
					"&" + btnDotCom + "&" },
			{ "$" + btnLabelQwertyMode + "$", "#" + btnLabelSpace + "#",
					"$" + btnLabelABCPressedMode + "$",
					"$" + btnLabelAOUMode + "$",
					"$" + btnLabelNumberSymbolsMode + "$", "$" + btnLabelOK + "$" } };

	/**
	 * The bottom row reverses that pattern, with the plain ABC label and the pressed AOU label,
	 * and its first cell wraps emptyButton instead of the QWERTY label; the third row has no .com
	 * cell.
	 */
	private static String[][] upperAOUKeys = {
			{ "À", "Á", "Â", "Ä", "Ã", "Å", "È", "É", "Ê", "Ë" },
			{ "Ì", "Í", "Î", "Ï", "Ç", "Æ", "Ñ", "Ò", "Ó", "Ô" },
			{ "$" + btnLabelShiftPressedMode + "$", "Ù", "Ú", "Û", "Ü", "Ý",
					"ß", "Ö", "Õ", "Ø" },
			{ "$" + emptyButton + "$", "#" + btnLabelSpace + "#",
					"$" + btnLabelABCMode + "$",
					"$" + btnLabelAOUPressedMode + "$",
					"$" + btnLabelNumberSymbolsMode + "$", "$" + btnLabelOK + "$" } };

	private static String[][] lowerAOUKeys = {
			{ "à", "á", "â", "ä", "ã", "å", "è", "é", "ê", "ë" },
			{ "ì", "í", "î", "ï", "ç", "æ", "ñ", "ò", "ó", "ô" },
			{ "$" + btnLabelShift + "$", "ù", "ú", "û", "ü", "ý", "ß", "ö", "õ",
					"ø" },
			{ "$" + emptyButton + "$", "#" + btnLabelSpace + "#",
					"$" + btnLabelABCMode + "$",
					"$" + btnLabelAOUPressedMode + "$",
					"$" + btnLabelNumberSymbolsMode + "$", "$" + btnLabelOK + "$" } };

	/**
	 * Each getter returns the stored array reference; getNumberOnly is static, while the others
	 * need an instance such as getInstance().
	 */
	public String[][] getUpperQwertyKeys() {
		return upperQwertyKeys;
	}

	public String[][] getLowerQwertyKeys() {
		return lowerQwertyKeys;
	}

	public static String[][] getNumberOnly() {
		return NUMBERS_ONLY_SET;
	}

	public String[][] getNumberSymbols() {
		return NUMBERS_SYMBOLS_SET;
	}

	public String[][] getNumberSymbolsMore() {
		return NUMBERS_SYMBOLS_MORE_SET;
	}

	public String[][] getT9() {
		return T9_SET;
	}

	public String[][] getUpperABCKeys() {
		return upperABCKeys;
	}

	public String[][] getLowerABCKeys() {
		return lowerABCKeys;
	}

	public String[][] getUpperAouKeys() {
		return upperAOUKeys;
	}

	public String[][] getLowerAouKeys() {
		return lowerAOUKeys;
	}

	/**
	 * Example: new CVPKeyboardMode(false, QWERTY_MODE) takes the QWERTY case and returns
	 * lowerQwertyKeys. T9 and NUMBER_ONLY ignore the case flag, and a null mode throws
	 * NullPointerException at getSet().
	 */
	public String[][] getSetForMode(CVPKeyboardMode mode) {
		String[][] retVal;

		switch (mode.getSet()) {

			case CVPKeyboardMode.T9_MODE :

				retVal = T9_SET;
				break;

			case CVPKeyboardMode.ABC_MODE :

				if (mode.isUppercase() == true) {
					retVal = getUpperABCKeys();
				} else {
					retVal = getLowerABCKeys();
				}
				break;

			case CVPKeyboardMode.NUMBER_SYMBOL_MODE :

				if (mode.isUppercase() == true) {

					// Uppercase selects the additional symbols set

					retVal = getNumberSymbolsMore();
					break;
				} else {
					retVal = getNumberSymbols();
					break;
				}

			case CVPKeyboardMode.QWERTY_MODE :

				if (mode.isUppercase() == true) {
					retVal = getUpperQwertyKeys();
				} else {
					retVal = getLowerQwertyKeys();
				}
				break;

			case CVPKeyboardMode.AOU_MODE :

				if (mode.isUppercase() == true) {
					retVal = getUpperAouKeys();
				} else {
					retVal = getLowerAouKeys();
				}

				break;

			case CVPKeyboardMode.NUMBER_ONLY_MODE :

				retVal = getNumberOnly();
				break;

			// NUMBER_SYMBOL_MORE_MODE (2) has no case and lands here, as does any value outside 0
			// to 6; the message uses the mode's toString, e.g. "set = 2; isUppercase: true".
			default :
				throw new RuntimeException(
						"Invalid mode passed to getSetForMode: " + mode);
		}

		return retVal;
	}
}
