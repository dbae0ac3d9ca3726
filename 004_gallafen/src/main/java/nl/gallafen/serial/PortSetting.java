/*
 * Names each configurable aspect of a serial connection, from port to flow control.
 */
package nl.gallafen.serial;

public enum PortSetting
{
	PORT, BAUDRATE, DATABITS, STOPBITS, PARTIY, FLOWCONTROL
}
