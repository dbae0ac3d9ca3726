/*
 * Stand-in for the content of the station file (the licence file) read by BinaryFile: the dates,
 * device id and serial number it holds, and reads of its stored data. Only the fallback content
 * (the unlicensed demo station) is ever given by the BinaryFile stand-in.
 */
package nl.gallafen.whitelist;

import java.time.LocalDate;

public interface FileContent
{
	ReadResult readData(int offset, int length, String input);

	LocalDate getReleaseDate();

	LocalDate getExpiryDate();

	String getDeviceId();

	String getSerialNumber();

	/**
	 * Whether the content was read from a local file. Content that no file gave, such as the
	 * fallback, was not.
	 */
	default boolean isLocal()
	{
		return false;
	}
}
