package nl.gallafen.train.control;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.DecoderProtocol;

/** Receives notifications of messages in the session. */
public interface SessionHandler {

	/** Stops the handler. */
	void stop();

	/** Powers on or off. */
	void setPowered(boolean value);

	/** Resets the session. */
	void reset();

	/** Returns the list of supported protocols. */
	ProtocolSet getProtocols();

	/** Returns whether the protocol is accepted by the handler. */
	boolean isAccepted(ProtocolType protocol);

	/** Returns whether the address is valid. */
	boolean isFamilyAccepted(DecoderProtocol protocol);

	/** Sets one of the loc's function buttons. */
	void setDecoderFlag(LocSpeedInfo session, int func);

	/** Sets the loc's speed. */
	void setSpeed(LocationTarget location, int speed, int dir);

	/** Sends a message. */
	boolean sendMessage(ProtocolType protocol, int address, int data, Priority priority);

	/** Called for an item event. */
	void onEvent(Locomotive item);

	/** Sets a parameter. */
	boolean setParameter(DecoderProtocol protocol, Address address, boolean state);

	/** Handles a cv read request. */
	boolean readCv(DecoderProtocol protocol, int cv, int slot);

	/** Sends a command. */
	boolean sendCommand(TrackPart track, DecoderProtocol protocol, int slot, int command, Priority priority);

	/** Handles a packet. */
	void onPacket(DecoderConfig frame, int slot);

}
