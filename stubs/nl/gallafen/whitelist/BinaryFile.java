/*
 * Stand-in for the reader base of the station file, the program's licence file: a binary file of a
 * fixed size and format version whose bytes a subclass parses, with a fallback content when no
 * file can be used. Its format can't be had here and isn't guessed, so this stand-in reads no file
 * and parses nothing: the content it gives is always the fallback passed to it (for the station
 * file the unlicensed demo station), and the licence check stays in force.
 */
package nl.gallafen.whitelist;

import java.io.File;

import nl.gallafen.license.LicenseListener;

public abstract class BinaryFile
{
	private final FileContent fallback;

	protected BinaryFile(int fileSize, int fileVersion, File file, FileContent fallback)
	{
		this.fallback = fallback;
	}

	/**
	 * Returns null when the bytes cannot be read as content.
	 */
	protected abstract FileContent parse(byte[] data);

	/**
	 * The content in force: always the fallback, as no file is read.
	 */
	public FileContent getSettings()
	{
		return fallback;
	}

	/**
	 * The content never changes, so a listener is never told of a change.
	 */
	public void addListener(LicenseListener listener)
	{
	}
}
