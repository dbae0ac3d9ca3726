package nl.gallafen.train.protocol;

import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Decoder;

/**
 * Base for the definition of a device whose sessions are opened on a port of their own, with the
 * owning controller as the context of their connection.
 */
public abstract class ParentSession extends Session2 {

	/** Descriptive texts of the device */
	private String name = "", version = "", copyright = "";

	/** Command specifications of the device, null when none are set */
	private DecoderProvider commandSpec;

	/**
	 * Constructor
	 * @param context the owning controller
	 */
	protected ParentSession(ControllerContext context) {
		super(context);
	}

	/** @return the owning controller */
	public Controller getController() {
		return getContext();
	}

	public int getDecoderAddress(Decoder decoder) {
		return decoder.getAddress();
	}

	/** @return the name */
	public String getName() {
		return name;
	}

	/** @param name the name */
	public void setName(String name) {
		this.name = name;
	}

	/** @return the version */
	public String getVersion() {
		return version;
	}

	/** @param version the version */
	public void setVersion(String version) {
		this.version = version;
	}

	/** @return the copyright statement */
	public String getCopyright() {
		return copyright;
	}

	/**
	 * @param message the message to find the command for
	 * @return the command specifications of the device, the same for every message
	 */
	public DecoderProvider getCommandSpec(ControlType message) {
		return commandSpec;
	}

	/** @return the track numbering: that of the device */
	public TrackNumbering getTrackNumbering() {
		return getProtocol();
	}

	/** @return the decoder numbering: that of the device */
	public TrackNumbering getDecoderNumbering() {
		return getProtocol();
	}

	/**
	 * Clears the descriptive texts and command specifications.
	 */
	public void clear() {
		name = version = copyright = "";
		commandSpec = null;
	}
}
