package nl.gallafen.train.device;

import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * A speed and direction to send to one vehicle address.
 */
public final class SpeedRequest {

	private final LocSpeedInfo info;

	/**
	 * @param info the vehicle, its address and its direction
	 */
	public SpeedRequest(LocSpeedInfo info) {
		this.info = info;
	}

	public Locomotive getLoc() {
		return info.getLoc();
	}

	public DecoderConfig getConfig() {
		return info.getConfig();
	}

	public int getAddress() {
		return info.getAddress();
	}

	public boolean isForward() {
		return info.isForward();
	}

	/**
	 * @return whether the vehicle stops at once, without its deceleration: a request without a
	 *         decoder step of its own
	 */
	public boolean isEmergencyStop() {
		return info.isDefaultStep();
	}
}
