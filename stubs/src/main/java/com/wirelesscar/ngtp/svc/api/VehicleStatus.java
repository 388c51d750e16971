/* Stand-in for the NGTP coders (WirelessCar service-data API): vehicle readings; null means not read. */
package com.wirelesscar.ngtp.svc.api;

public class VehicleStatus {

	Float batteryVoltage;
	Integer odometer;
	Float fuelAmount;
	TyreStatus tyreStatus;

	public void setBatteryVoltage(Float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setOdometer(Integer odometer) {
		this.odometer = odometer;
	}

	public void setFuelAmount(Float fuelAmount) {
		this.fuelAmount = fuelAmount;
	}

	public void setTyreStatus(TyreStatus tyreStatus) {
		this.tyreStatus = tyreStatus;
	}

	public String toString() {
		return "battery " + batteryVoltage + ", odometer " + odometer + ", fuel " + fuelAmount
				+ ", " + tyreStatus;
	}
}
