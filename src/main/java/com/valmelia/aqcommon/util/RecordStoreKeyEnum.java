/*
 * Names the record stores that hold persisted queues and state, with a reverse lookup from a store
 * name back to its constant.
 */
package com.valmelia.aqcommon.util;

import java.util.Hashtable;

public class RecordStoreKeyEnum {

	private static final long serialVersionUID = 1187230641635177347L;
	/**
	 * Must stay declared above the constants, because static fields initialize in order and each
	 * constructor registers itself here; moved below, it would still be null.
	 */
	private static Hashtable TYPE_TO_NAME = new Hashtable();
	public static final RecordStoreKeyEnum UPLINK_MQUEUE = new RecordStoreKeyEnum("UplinkMessageQueue");
	public static final RecordStoreKeyEnum UPLINK_MSG_INPROCESS = new RecordStoreKeyEnum("UplinkMessageInProcess");
	public static final RecordStoreKeyEnum DOWNLINK_MQUEUE = new RecordStoreKeyEnum("DownlinkMessageQueue");
	public static final RecordStoreKeyEnum DOWNLINK_MSG_INPROCESS = new RecordStoreKeyEnum("DownlinkMessageInProcess");
	public static final RecordStoreKeyEnum VIN_KEY = new RecordStoreKeyEnum("VinKey");
	public static final RecordStoreKeyEnum SERVICE_TYPE_TO_EVENT_MAP = new RecordStoreKeyEnum("ServiceTypeIntToEventMap");
	public static final RecordStoreKeyEnum POLLING_MODES_STATE_KEY = new RecordStoreKeyEnum("PollingModesStateKey");
	public static final RecordStoreKeyEnum SVLA_EVENT= new RecordStoreKeyEnum("SvlaEventKey");
	
	public static final RecordStoreKeyEnum GSKILLS_HOME_IMAGE = new RecordStoreKeyEnum("GskillsHomeImage");
	public static final RecordStoreKeyEnum GSKILLS_CAR_THEME = new RecordStoreKeyEnum("GskillsCarTheme");

	private String name;

	private RecordStoreKeyEnum(String name) {
		this.name = name;
		// A second constant with the same name would replace the earlier entry in the lookup.
		TYPE_TO_NAME.put(name, this);
		}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns null for a name that no constant registered.
	 */
	public static RecordStoreKeyEnum getTypeFromName(String name) {
		return  (RecordStoreKeyEnum) TYPE_TO_NAME.get(name);
	}
}
