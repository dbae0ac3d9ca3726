package nl.gallafen.train.accessory;

/**
 * The kinds of command station, feedback bus and interface a layout can be connected through; a
 * controller tells which of them it supports.
 */
public enum BusType {
	ARTNET,
	BIDIB,
	BL_GBM16XN,
	CDB_CC,
	CDB_PC,
	CS2,
	DCC_EX,
	DEMO,
	DINAMO,
	DR5000_USB,
	DSI2,
	DTC,
	ECOS,
	FCC,
	GOT,
	HORNBY,
	HSI88,
	HSI88_USB,
	INTELLIBOX,
	INTELLIBOX_USB,
	KPF_SPEED_CAT,
	LENZ,
	LENZ_IP,
	LENZ_USB,
	LOCONET,
	LOCONET_MC,
	LOCONET_SERVER,
	LOCONET_TCP,
	LODI_RE,
	LODI_RE_LX,
	LODI_S88,
	LODI_S88_LX,
	LODI_SC,
	MARKLIN,
	MASSOTH,
	MC2,
	MDE,
	MOBASBS,
	MRDIRECT,
	MUET,
	MX1,
	MX10N,
	MX10S,
	NCE,
	NETBIDIB,
	OC32,
	OM32,
	OPEN_DCC,
	PM32,
	RAPTOR,
	RC_LINK,
	RMX,
	RMX_NET,
	ROCO,
	RSLX,
	RZTEC_SPEEDBOX,
	S88_XPRESSNET_LI,
	SELECTRIX,
	SPROG,
	SRSEII,
	SYSTEMS,
	TAMS,
	TWINCENTER,
	UCCI,
	UCON_MANAGER,
	UCON_S88,
	Z21,
	ZF5,
	ZS1,
	ZS2;

	/**
	 * @return whether this is a LocoNet bus
	 */
	public boolean isLocoNet() {
		return this == LOCONET || this == LOCONET_MC || this == LOCONET_SERVER || this == LOCONET_TCP;
	}

	/**
	 * @return whether an interface of this kind may be hidden: only the demo interface, which
	 *         drives no real layout
	 */
	public boolean allowsHiding() {
		return this == DEMO;
	}
}
