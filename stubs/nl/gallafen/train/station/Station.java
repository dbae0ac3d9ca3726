/*
 * Stand-in for the parser of the station file's content (the licence file), which would turn the
 * file's bytes into the station settings they grant. The format can't be had here and isn't
 * guessed, so this stand-in reads nothing: every set of bytes is refused with an IOException,
 * which StationFile.parseStation turns into no content, and the demo station stays in force.
 */
package nl.gallafen.train.station;

import java.io.IOException;
import java.time.LocalDate;

import nl.gallafen.train.control.StationType;
import nl.gallafen.whitelist.ReadResult;

final class Station implements TrainSettings
{
	Station(byte[] data) throws IOException
	{
		throw new IOException("The station file's format can't be read here");
	}

	// Never reached: no Station is ever made. Each member only exists so that the class is a
	// TrainSettings, as StationFile.parseStation returns it as one.
	private static IllegalStateException notRead()
	{
		return new IllegalStateException("No station file is read");
	}

	@Override public boolean hasFeedback() { throw notRead(); }
	@Override public boolean hasSensors() { throw notRead(); }
	@Override public boolean hasLocoDecoders() { throw notRead(); }
	@Override public boolean hasAccessories() { throw notRead(); }
	@Override public boolean hasBooster() { throw notRead(); }
	@Override public boolean hasProgramTrack() { throw notRead(); }
	@Override public boolean hasSwitching() { throw notRead(); }
	@Override public boolean hasBlocks() { throw notRead(); }
	@Override public boolean hasLanes() { throw notRead(); }
	@Override public boolean isServerMode() { throw notRead(); }
	@Override public boolean isViewMode() { throw notRead(); }
	@Override public boolean usesSerialInterface() { throw notRead(); }
	@Override public boolean hasTracks() { throw notRead(); }
	@Override public boolean hasRoads() { throw notRead(); }
	@Override public int getMinAddress() { throw notRead(); }
	@Override public int getBusCount() { throw notRead(); }
	@Override public int getFunctionGroups() { throw notRead(); }
	@Override public int getSpeedSteps() { throw notRead(); }
	@Override public int getAddressBits() { throw notRead(); }
	@Override public int getMaxLocoAddress() { throw notRead(); }
	@Override public int getMaxAccessoryAddress() { throw notRead(); }
	@Override public int getMaxFunctions() { throw notRead(); }
	@Override public int getMaxPacketSize() { throw notRead(); }
	@Override public int getMinVersion() { throw notRead(); }
	@Override public int getMaxVersion() { throw notRead(); }
	@Override public boolean isSupported(StationType stationType) { throw notRead(); }
	@Override public String getName() { throw notRead(); }
	@Override public ReadResult readData(int offset, int length, String input) { throw notRead(); }
	@Override public LocalDate getReleaseDate() { throw notRead(); }
	@Override public LocalDate getExpiryDate() { throw notRead(); }
	@Override public String getDeviceId() { throw notRead(); }
	@Override public String getSerialNumber() { throw notRead(); }
}
