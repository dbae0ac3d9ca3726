/*
 * Reads a binary station file: the superclass gets the fixed size, version and the shared demo
 * station, and parse turns the bytes into a Station, or null if construction throws IOException.
 */
package nl.gallafen.train.station;

import java.io.File;
import java.io.IOException;

import nl.gallafen.whitelist.BinaryFile;
import nl.gallafen.whitelist.FileContent;

public final class StationFile extends BinaryFile
{
	private static final int fileSize = 44976;
	private static final int fileVersion = 4;
	
	public StationFile(File file)
	{
		super(fileSize, fileVersion, file, DemoStation.getInstance());
	}
	
	protected TrainSettings parseStation(byte[] data)
	{
		Station station;
		try
		{
			station = new Station(data);
		}
		catch(IOException ex)
		{
			station = null;
		}
		return station;
	}
	
	@Override
	protected FileContent parse(byte[] data)
	{
		return parseStation(data);
	}
}
