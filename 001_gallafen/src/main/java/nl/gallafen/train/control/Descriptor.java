package nl.gallafen.train.control;

/**
 * Describes a station interface by the interface it was created for.
 */
public class Descriptor
{
	private final AbstractStationInterface stationInterface;

	public Descriptor(AbstractStationInterface stationInterface)
	{
		this.stationInterface=stationInterface;
	}

	public AbstractStationInterface getInterface()
	{
		return stationInterface;
	}

	public String getLabel()
	{
		return stationInterface.getLabel();
	}
}
