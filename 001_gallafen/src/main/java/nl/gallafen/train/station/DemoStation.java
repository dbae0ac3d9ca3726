/*
 * Supplies a fixed TrainSettings profile through one shared instance. Only hasFeedback and
 * hasTracks return true and every other flag is false; the numeric limits are constants, and the
 * date, device id and serial number getters return null. Station-type support is a set lookup, and
 * readData always yields ReadResult.NO_DATA.
 */
package nl.gallafen.train.station;

import java.time.LocalDate;
import java.util.EnumSet;

import nl.gallafen.train.control.StationType;
import nl.gallafen.whitelist.ReadResult;

/**
 * Handles demonstration mode.
 */
public final class DemoStation implements TrainSettings
{
	/**
	 * Created once during class initialisation; getInstance returns this object on every call, and
	 * the private constructor prevents any other instance.
	 */
	private static final DemoStation INSTANCE = new DemoStation();
	
	/**
	 * isSupported answers from this set. An EnumSet holds each constant at most once, so an entry
	 * listed twice counts only once.
	 */
	private final EnumSet supportedTypes = EnumSet.of(StationType.DEMO,
			StationType.MARKLIN, StationType.TAMS, StationType.MC2, StationType.OPEN_DCC,
			StationType.RAPTOR, StationType.MRDIRECT, StationType.TWINCENTER, StationType.INTELLIBOX,
			StationType.ECOS, StationType.SYSTEMS, StationType.CS2, StationType.LENZ,
			StationType.LENZ_USB, StationType.LENZ_IP, StationType.S88_XPRESSNET_LI,
			StationType.MOBASBS, StationType.ZF5, StationType.ROCO, StationType.Z21,
			StationType.MDE, StationType.HORNBY, StationType.NCE, StationType.SELECTRIX,
			StationType.RSLX, StationType.RMX, StationType.RMX_NET, StationType.MUET,
			StationType.FCC, StationType.ZS1, StationType.ZS2, StationType.MX1,
			StationType.MX10S, StationType.MX10N, StationType.MASSOTH, StationType.BIDIB,
			StationType.NETBIDIB,
	
			StationType.DINAMO, StationType.OM32, StationType.OC32, StationType.DTC,
			StationType.DSI2, StationType.HSI88, StationType.HSI88_USB, StationType.SRSEII,
			StationType.CDB_PC, StationType.CDB_PC, StationType.LODI_RE, StationType.LODI_S88,
			StationType.LODI_SC, StationType.UCON_S88, StationType.UCON_MANAGER,
			StationType.SPROG, StationType.RC_LINK, StationType.BL_GBM16XN, StationType.GOT,
			StationType.KPF_SPEED_CAT, StationType.RZTEC_SPEEDBOX);
	
	/**
	 * Gets the demo station instance.
	 * @return demo station
	 */
	public static final DemoStation getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Constructor.
	 */
	private DemoStation()
	{
		// NOP
	}
	
	@Override
	public boolean hasFeedback()
	{
		return true;
	}
	
	@Override
	public boolean hasSensors()
	{
		return false;
	}
	
	@Override
	public boolean hasLocoDecoders()
	{
		return false;
	}
	
	@Override
	public boolean hasAccessories()
	{
		return false;
	}
	
	@Override
	public boolean hasBooster()
	{
		return false;
	}
	
	@Override
	public boolean hasProgramTrack()
	{
		return false;
	}
	
	@Override
	public boolean hasSwitching()
	{
		return false;
	}
	
	@Override
	public boolean hasBlocks()
	{
		return false;
	}
	
	@Override
	public boolean hasLanes()
	{
		return false;
	}
	
	@Override
	public boolean hasTracks()
	{
		// A demo layout is a railway: tracks, locomotives and trains; roads and cars stay closed.
		return true;
	}
	
	@Override
	public boolean hasRoads()
	{
		return false;
	}
	
	@Override
	public boolean isServerMode()
	{
		return false;
	}
	
	@Override
	public boolean isViewMode()
	{
		return false;
	}
	
	@Override
	public boolean usesSerialInterface()
	{
		return false;
	}
	
	@Override
	public int getMinAddress()
	{
		// Lower end of the address range, paired with getMaxLocoAddress and
		// getMaxAccessoryAddress, which both return 32.
		return 0;
	}
	
	@Override
	public int getBusCount()
	{
		return 1;
	}
	
	@Override
	public int getFunctionGroups()
	{
		return 3;
	}
	
	@Override
	public int getSpeedSteps()
	{
		return 3;
	}
	
	@Override
	public int getAddressBits()
	{
		return 3;
	}
	
	@Override
	public int getMaxLocoAddress()
	{
		return 32;
	}
	
	@Override
	public int getMaxAccessoryAddress()
	{
		return 32;
	}
	
	@Override
	public int getMaxFunctions()
	{
		return 16;
	}
	
	@Override
	public int getMaxPacketSize()
	{
		return 8;
	}
	
	@Override
	public int getMinVersion()
	{
		// Minimum and maximum version are both 1, so the reported version range holds a single
		// value.
		return 1;
	}
	
	@Override
	public int getMaxVersion()
	{
		return 1;
	}
	
	@Override
	public boolean isSupported(StationType stationType)
	{
		// Any StationType not in supportedTypes gives false; a null argument also gives false
		// rather than throwing, as EnumSet.contains allows null lookups.
		return this.supportedTypes.contains(stationType);
	}

	@Override
	public ReadResult readData(int offset, int length, final String input)
	{
		// The offset, length and input are ignored; every call returns the same NO_DATA result.
		return ReadResult.NO_DATA;
	}
	
	@Override
	public LocalDate getReleaseDate()
	{
		// Null here means no release date. Callers must check for it, and the same holds for the
		// expiry date, device id and serial number below.
		return null;
	}
	
	@Override
	public LocalDate getExpiryDate()
	{
		return null;
	}
	
	@Override
	public String getDeviceId()
	{
		return null;
	}
	
	@Override
	public String getSerialNumber()
	{
		return null;
	}

	@Override
	public String getName()
	{
		// Fixed display name, which toString also returns.
		return "Demo";
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
}
