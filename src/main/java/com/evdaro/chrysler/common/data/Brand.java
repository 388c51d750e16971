/*
 * Integer codes for the vehicle brand as read from the brand sensor. HuCommon turns a reading of 0
 * or 15 into 1, and turns 2 and 3 into 17 and 16 when isSRTBrand reports true.
 */
package com.evdaro.chrysler.common.data;

public class Brand {
	public static final int CHRYSLER = 1;
	public static final int DODGE = 2;
	public static final int JEEP = 3;
	public static final int MERCEDES_BENZ = 4;
	public static final int MITSUBISHI = 5;
	public static final int VOLKSWAGEN = 6;
	public static final int FREIGHTLINER = 7;
	public static final int ALPHA = 8;
	public static final int FIAT = 9;
	public static final int LANCIA = 10;
	public static final int MASERATI = 11;
	public static final int RAM = 12;
	public static final int SIGNAL_NOT_AVAILABLE = 15;
	public static final int SRT_WK = 16;
	public static final int SRT_ZD = 17;

}
