package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;

/**
 * The settings of a measurement source: the device and the id of its channel.
 */
public final class MeasurementSourceSettings implements SourceSettings {

	private final int channelId;
	private final Controller device;

	public MeasurementSourceSettings(int channelId, Controller device) {
		this.channelId = channelId;
		this.device = device;
	}

	@Override
	public SourceKind getKind() {
		return SourceKind.DEVICE;
	}

	public int getChannelId() {
		return channelId;
	}

	public Controller getDevice() {
		return device;
	}
}
