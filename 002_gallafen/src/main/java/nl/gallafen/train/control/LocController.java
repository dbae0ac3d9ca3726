package nl.gallafen.train.control;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Generates the track signal for vehicles and accessories of the protocols it supports, from a
 * thread of its own that runs from start() until stop().
 */
public interface LocController {

	ProtocolSet getProtocols();

	void start();

	/**
	 * While not running, nothing is sent; queued packets wait.
	 */
	void setRunning(boolean running);

	void stop();

	boolean isLocoUsable(ProtocolType protocol);

	boolean isAccessoryUsable(Accessory accessory);

	void sendLocoState(Locomotive loc);

	void setSpeed(DecoderConfig config, int value);

	void sendSpeed(LocSpeedInfo info, int speed);

	void sendFunctionGroup(SpeedStepInfo info, int address, int groupBase);

	boolean writeCv(ProtocolType protocol, int address, int index, CvAction action);

	boolean sendState(Accessory accessory, Address address, boolean on);

	boolean sendAspect(Accessory accessory, int address, int aspect);

	boolean writeCvMode(TrackElement element, Accessory accessory, int address, int index, CvAction action);
}
