package com.valmelia.sdp.common.impl;

import java.util.Hashtable;

/**
 * Enum of the HMI languages of the head unit, with the code sent in DSPT uplink messages.
 */
public class LanguageEnum {

	/**
	 * Map for converting the locale string to enum
	 */
	private static Hashtable STRING_TO_ENUM = new Hashtable();

	/**
	 * STRING_TO_ENUM must stay declared above the constants, because each constructor adds itself
	 * to it during class initialization.
	 */
	public static final LanguageEnum EN_US = new LanguageEnum("en_US", 1);

	public static final LanguageEnum ES_MX = new LanguageEnum("es_MX", 2);

	public static final LanguageEnum FR_CA = new LanguageEnum("fr_CA", 3);

	/**
	 * @param locale language + "_" + country, e.g. "fr_CA"; an other locale gives EN_US
	 */
	public static LanguageEnum getForString(String locale) {
		LanguageEnum lang = (LanguageEnum) STRING_TO_ENUM.get(locale);
		// Unknown locales fall back to EN_US; a null locale throws NullPointerException from
		// Hashtable.get.
		return lang == null ? EN_US : lang;
	}

	private int code;

	private LanguageEnum(String locale, int code) {
		this.code = code;
		STRING_TO_ENUM.put(locale, this);
	}

	public int getInt() {
		return code;
	}
}
