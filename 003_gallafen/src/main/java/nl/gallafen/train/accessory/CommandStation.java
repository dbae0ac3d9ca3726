package nl.gallafen.train.accessory;

import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Decoder;

/**
 * A command station that generates the track signal itself: it drives locomotives and switches
 * accessories for the protocols it supports.
 */
public interface CommandStation {

	ProtocolSet getProtocols();

	void start();

	void setRunning(boolean enabled);

	void stop();

	boolean supports(ProtocolType protocolType);

	boolean supports(DecoderProtocol decoderProtocol);

	/**
	 * Stops sending anything for the addresses of the decoder.
	 */
	void releaseDecoder(Decoder decoder);

	void releaseAddress(Protocol protocol, int address);

	void setSpeed(LocoAddress loco, int speed);

	void setFunctions(Frame2 frame, int address, int start);

	boolean writeCv(ProtocolType protocolType, int address, int cv, CvAction value);

	boolean setAccessory(DecoderProtocol decoderProtocol, Address address, boolean on);

	boolean setAccessoryOutput(DecoderProtocol decoderProtocol, int address, int output);

	boolean writeAccessoryCv(Accessory accessory, DecoderProtocol decoderProtocol, int address, int cv,
		CvAction value);
}
