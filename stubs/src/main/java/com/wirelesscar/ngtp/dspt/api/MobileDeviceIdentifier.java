/* Stand-in for the NGTP coders (WirelessCar DSPT API): the unit's phone number (MDN) and equipment id (MEID). */
package com.wirelesscar.ngtp.dspt.api;

public class MobileDeviceIdentifier {

	String publicAddress;
	String equipmentIdentifier;

	public void setPublicAddress(String publicAddress) {
		this.publicAddress = publicAddress;
	}

	public void setEquipmentIdentifier(String equipmentIdentifier) {
		this.equipmentIdentifier = equipmentIdentifier;
	}

	public String getEquipmentIdentifier() {
		return equipmentIdentifier;
	}

	public String toString() {
		return "MDN " + publicAddress + ", MEID " + equipmentIdentifier;
	}
}
