package nl.gallafen.train.accessory;

import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.util.ImmutableList;

/**
 * The interface to a command station
 */
public interface ModelContext {
	/** @return the controller */
	public Controller getController();
	
	/** @return the controller that holds the model of the command station */
	public default Controller getModel() {
		return getController();
	}
	
	/**
	 * Retrieves the maximum address for a protocol
	 * @param protocol the protocol
	 * @return the maximum address
	 */
	public int frameSize(Protocol protocol);
	
	/**
	 * Retrieves the minimum address for a protocol
	 * @param type the protocol
	 * @return the minimum address
	 */
	public int frameLength(Protocol type);
	
	/**
	 * Retrieves the address of a decoder
	 * @param decoder the decoder
	 * @return the address
	 */
	public int getDecoderAddress(Decoder decoder);
	
	/**
	 * Retrieves the objects in the model
	 * @param type the object type
	 * @return a list with items of the chosen type
	 */
	public ImmutableList getObjects(ElementType type);
	
	/**
	 * Retrieves the complete collection of objects in the model
	 * @return a list with all items
	 */
	public ImmutableList getAllObjects();
	
	/**
	 * @return the name
	 */
	public String getName();
	
	/**
	 * @return the version
	 */
	public String getVersion();
	
	/**
	 * @return the copyright statement
	 */
	public String getCopyright();
	
	/**
	 * Retrieves the command meta data
	 * @return the command spec
	 */
	public Capabilities getFlags();
	
	/** @return the schema */
	public Schema getSchema();
	
	/**
	 * Retrieves the local variant of the command specifications
	 * @param message the message to find the command for
	 * @return the command
	 */
	public DecoderProvider getCommandSpec(ControlType message);
	
	/**
	 * Checks whether or not the message is supported
	 * @param message the message to verify
	 * @return true, if the command is supported
	 */
	public boolean accepts(ControlType message);
	
	/** @return the address numbering scheme the command station supports */
	public TrackNumbering getDefaultProtocol();
	
	/** @return the switch numbering the command station supports */
	public TrackNumbering getProtocol();
	
	/** @return the track numbering the command station supports */
	public TrackNumbering getTrackNumbering();
	
	/** @return the decoder numbering the command station supports */
	public TrackNumbering getDecoderNumbering();
	
	/**
	 * Clears the control center.
	 */
	public void clear();
}
