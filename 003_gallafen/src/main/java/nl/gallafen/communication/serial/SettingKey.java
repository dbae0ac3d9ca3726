package nl.gallafen.communication.serial;

/**
 * Setting keys
 */
public enum SettingKey {
	/** Port name */
	PORT,

	/** Baud rate */
	BAUDRATE,

	/** Data bits */
	DATABITS,

	/** Stop bits */
	STOPBITS,

	/** Parity */
	PARTIY,

	/** Flow control */
	FLOWCONTROL
}
