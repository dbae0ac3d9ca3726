/*
 * Declares the read-side context of a train system: its owning TrainSystem, per-decoder speed and
 * direction, route lengths, locations, descriptive texts, capabilities, decoder mode, handlers by
 * control type and the switch, signal, sensor and feedback layout groups, plus a reset.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.layout.Cell;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;

public interface TrainContext {

	TrainSystem getTrain();

	int getSpeedOf(DecoderConfig frame);

	int getDirectionOf(DecoderConfig frame);

	int getRouteLength(Locomotive route);

	ImmutableList getLocation(ElementType part);

	ImmutableList getDefaultLocation();

	String getName();

	String getDescription();

	String getComment();

	Capabilities getVersion();

	DecoderMode getPanel();

	/**
	 * Returns the protocol handler for a control type; hasControl asks whether one exists.
	 */
	ProtocolHandler getControl(nl.gallafen.train.model.ControlType type);

	boolean hasControl(nl.gallafen.train.model.ControlType type);

	Cell getSwitchGroup();

	Cell getSignalGroup();

	Cell getSensorGroup();

	Cell getFeedbackGroup();

	void reset();
}
