/* Stand-in for the NGTP coders (WirelessCar service-data API): tyre pressures; a tyre never set stays unknown (null). */
package com.wirelesscar.ngtp.svc.api;

public class TyreStatus {

	Integer frontLeft;
	Integer frontRight;
	Integer rearLeft;
	Integer rearRight;

	public void setFrontLeftPressure(int pressure) {
		frontLeft = Integer.valueOf(pressure);
	}

	public void setFrontRightPressure(int pressure) {
		frontRight = Integer.valueOf(pressure);
	}

	public void setRearLeftPressure(int pressure) {
		rearLeft = Integer.valueOf(pressure);
	}

	public void setRearRightPressure(int pressure) {
		rearRight = Integer.valueOf(pressure);
	}

	public String toString() {
		return "tyres FL " + frontLeft + " FR " + frontRight + " RL " + rearLeft + " RR " + rearRight;
	}
}
