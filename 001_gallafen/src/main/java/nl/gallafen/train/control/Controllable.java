package nl.gallafen.train.control;

import nl.gallafen.train.layout.Cell;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.util.ImmutableList;

/**
 * What a station interface offers its station: the limits per decoder protocol, the settings it
 * supports per element, its texts and modes, and the handler it creates per control type.
 */
public interface Controllable
{
	TrainSystem getDevice();

	/**
	 * The limits depend on the protocol, so each protocol can give another range.
	 */
	int getMaxFunctionCount(DecoderConfig protocol);

	int getMaxAddress(DecoderConfig protocol);

	int getDataLength(Locomotive vehicle);

	ImmutableList getSettingsFor(ElementType element);

	ImmutableList getFunctionSettings();

	String getTitle();

	String getSubtitle();

	String getComment();

	Capabilities getProtocol();

	DecoderMode getMode();

	/**
	 * Null when this interface has no handler for the control type.
	 */
	ProtocolHandler createStation(ControlType mode);

	Cell getStateFlow();

	Cell getSpeedMode();

	Cell getDirectionMode();

	Cell getFunctionMode();

	/**
	 * Hands settings changed through this interface back to the station.
	 */
	void releaseState();
}
