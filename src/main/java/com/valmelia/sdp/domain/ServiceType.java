/*
 * Typesafe enumeration of numeric service codes with display names. Each constructor call
 * registers the instance in two static maps, one keyed by code and one by name, so both lookups
 * return the shared instance. An unknown code yields a new type that is registered like the
 * constants. Both lookups synchronize on the class, guarding the maps they read and, for codes,
 * write.
 */
package com.valmelia.sdp.domain;

import java.util.HashMap;

public final class ServiceType {

	private static final long serialVersionUID = 1829780017724281755L;
	/**
	 * Both maps must be declared before the constants, because static initializers run in textual
	 * order and each constructor writes to them; declared later they would still be null.
	 */
	private static HashMap TYPE_TO_INT = new HashMap();
	private static HashMap TYPE_TO_NAME = new HashMap();
	/**
	 * Prefix for names of types made on demand, e.g. code 50 gets "NEW TYPE 50".
	 */
	private static final String NEW_TYPE_PREFIX = "NEW TYPE ";
	private int type;
	private String name;

	/**
	 * Codes run 0 to 28 without gaps, then 42, then 128 to 132.
	 */
	public static final ServiceType CONTROL = new ServiceType(0, "CONTROL");
	public static final ServiceType EMERGENCY_CALL = new ServiceType(1, "EMERGENCY CALL");
	public static final ServiceType INFORMATION_CALL = new ServiceType(2, "INFORMATION CALL");
	public static final ServiceType INFO_MESSAGE = new ServiceType(3, "INFO MESSAGE");
	public static final ServiceType DEALER_CALL = new ServiceType(4, "DEALER CALL");
	public static final ServiceType BREAKDOWN_CALL = new ServiceType(5, "BREAKDOWN CALL");
	public static final ServiceType CUSTOMER_RELATIONS_CALL = new ServiceType(6, "CUSTOMER RELATIONS_CALL");
	public static final ServiceType TRAFFIC_INFO = new ServiceType(7, "TRAFFIC INFO");
	public static final ServiceType PROVISIONING = new ServiceType(8, "PROVISIONING");
	public static final ServiceType SPRINT_ASSIST_9 = new ServiceType(9, "NOT_USED_9");
	public static final ServiceType NOT_USED_10 = new ServiceType(10, "NOT_USED_10");
	public static final ServiceType REMOTE_VEHICLE_STATUS = new ServiceType(11, "REMOTE VEHICLE STATUS");
	public static final ServiceType POI_DOWNLOAD = new ServiceType(12, "POI DOWNLOAD");
	public static final ServiceType SERVICE_NOTIFICATION = new ServiceType(13, "SERVICE NOTIFICATION");
	public static final ServiceType ALARM_NOTIFICATION = new ServiceType(14, "ALARM NOTIFICATION");
	public static final ServiceType SVLA = new ServiceType(15, "VEHICLE TRACKING");
	public static final ServiceType REMOTE_VEHICLE_CONTROL = new ServiceType(16, "REMOTE VEHICLE CONTROL");
	public static final ServiceType GE0_FENCE = new ServiceType(17, "GE0 FENCE");
	public static final ServiceType DIAGNOSE = new ServiceType(18, "DIAGNOSE");
	public static final ServiceType RDU_ROC = new ServiceType(19, "RDU");
	public static final ServiceType RDL_ROC = new ServiceType(20, "RDL");
	public static final ServiceType REMOTE_HORN_N_LIGHT = new ServiceType(21, "REMOTE HORNBLOW LIGHTFLASH");
	public static final ServiceType REMOTE_ENGINE_ON = new ServiceType(22, "REMOTE ENGINE ON");
	public static final ServiceType REMOTE_ENGINE_OFF = new ServiceType(23, "REMOTE ENGINE OFF");
	public static final ServiceType VEHICLE_FINDER = new ServiceType(24, "VEHICLE FINDER");
	public static final ServiceType ROR_SCRIPT_DOWNLOAD = new ServiceType(25, "ROR SCRIPT DOWNLOAD");
	public static final ServiceType DTC_TRIGGER_SCAN = new ServiceType(26, "DTC TRIGGER SCAN");
	public static final ServiceType VEHICLE_REPORT_CARD = new ServiceType(27, "VEHICLE REPORT CARD");
	public static final ServiceType VEHICLE_HEALTH_CHECK = new ServiceType(28, "VEHICLE HEALTH CHECK");
	public static final ServiceType GENERIC = new ServiceType(42, "GENERIC");	
	public static final ServiceType DRM_SYNC = new ServiceType(128, "DRM SYNC");
	public static final ServiceType REGISTRATION = new ServiceType(129, "REGISTRATION");
	public static final ServiceType PERFORMANCE_REPORT = new ServiceType(130, "PERFORMANCE REPORT");
	public static final ServiceType BOOTSTRAPPING = new ServiceType(131, "BOOTSTRAPPING");
	public static final ServiceType UPLOAD_TU_LOGS = new ServiceType(132, "UPLOAD_TU_LOGS");
	
	
	public static final synchronized ServiceType getTypeForInt(int i) {
		if (i < 0 && i > Integer.MAX_VALUE) {
			return null;
		}

		ServiceType sType = (ServiceType) TYPE_TO_INT.get(new Integer(i));
		// An unknown code such as 50 builds "NEW TYPE 50"; the constructor stores it in both maps,
		// so later calls for 50 return that same instance and the name lookup finds it.
		if(sType==null){
			sType = new ServiceType(i, NEW_TYPE_PREFIX + i);
		}

		return sType;
	}

	public static final synchronized ServiceType getServiceTypeForname(String name) {
		// Exact, case-sensitive match on the display name, such as "EMERGENCY CALL"; null when no
		// type has that name.
		return (ServiceType) TYPE_TO_NAME.get(name);
	}

	private ServiceType(int type, String name) {
		this.type = type;
		this.name = name;
		// A later type with the same code or name replaces the earlier entry; the constants here
		// all use distinct codes and names.
		TYPE_TO_INT.put(new Integer(type), this);
		TYPE_TO_NAME.put(name, this);
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	@Override
	public int hashCode() {
		return this.getType();
	}
}
