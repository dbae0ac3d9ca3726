/*
 * Declares a pulse interface that passes a queue size of 20 to its superclass. It offers the PM32,
 * OM32 and OC32 modes for any element type and claims no control type as supported. Each
 * connection is opened as a PulseTask bound to these settings, and directions are grouped by 64.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class Om32PulseSettings extends AbstractPulseInterface {

	private static final int QUEUE_SIZE = 20;

	private static final ImmutableList SUPPORTED_TYPES = ImmutableList.of(FeedbackMode.PM32, FeedbackMode.OM32,
			FeedbackMode.OC32);

	public Om32PulseSettings(CommandStationContext commandStation) {
		super(commandStation, QUEUE_SIZE);
	}

	@Override
	public ImmutableList getAspects(ElementType k) {
		return SUPPORTED_TYPES;
	}

	@Override
	public boolean isSupported(ControlType trainControl) {
		return false;
	}

	@Override
	public ControllerListener createState(Connection connection) {
		return new PulseTask(connection, this);
	}

	@Override
	public Grouping getDirectionMode() {
		return Grouping.BY_64;
	}

}
