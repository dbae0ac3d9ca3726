package nl.gallafen.train.model;

import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.train.event.SourceListener;
import nl.gallafen.train.swing.prefs.units.UnitSettings;

/**
 * A source whose values are those of a measurement channel of a device, shown in the project's
 * units.
 */
public final class MeasurementSource implements Source {

	private final SourceOwner owner;
	private final MeasurementChannel channel;
	private final UnitSettings units;
	private final SourceListener listener;

	public MeasurementSource(SourceOwner owner, MeasurementChannel channel, UnitSettings units, SourceListener listener) {
		this.owner = owner;
		this.channel = channel;
		this.units = units;
		this.listener = listener;
	}

	@Override
	public SourceKind getKind() {
		return SourceKind.DEVICE;
	}

	@Override
	public SourceOwner getOwner() {
		return owner;
	}

	public MeasurementChannel getChannel() {
		return channel;
	}

	public UnitSettings getUnits() {
		return units;
	}

	/**
	 * @return the listener told of the source's values
	 */
	public SourceListener getListener() {
		return listener;
	}
}
