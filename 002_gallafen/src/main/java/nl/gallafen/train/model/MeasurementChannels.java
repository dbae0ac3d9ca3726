package nl.gallafen.train.model;

import java.util.Iterator;

import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.util.ImmutableList;

/**
 * The measurement channels of a device, in their order.
 */
public final class MeasurementChannels implements Iterable<MeasurementChannel> {

	/**
	 * The channels of a device that has none.
	 */
	public static final MeasurementChannels EMPTY = new MeasurementChannels(ImmutableList.empty());

	private final ImmutableList<MeasurementChannel> channels;

	public MeasurementChannels(ImmutableList<MeasurementChannel> channels) {
		this.channels = channels;
	}

	public boolean isEmpty() {
		return channels.isEmpty();
	}

	/**
	 * @return all channels, in their order
	 */
	public ImmutableList<MeasurementChannel> getAll() {
		return channels;
	}

	@Override
	public Iterator<MeasurementChannel> iterator() {
		return channels.iterator();
	}
}
