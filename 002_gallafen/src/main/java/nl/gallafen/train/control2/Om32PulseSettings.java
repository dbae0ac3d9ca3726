package nl.gallafen.train.control2;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.DecoderGroup;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.task.TaskType;
import nl.gallafen.util.ImmutableList;

public final class Om32PulseSettings extends AbstractPulseInterface {

	/**
	 * Queue size handed to the pulse interface base.
	 */
	private static final int QUEUE_SIZE = 20;

	private static final ImmutableList SUPPORTED_TYPES = ImmutableList.of(HardwareType.PM32, HardwareType.OM32,
			HardwareType.OC32);

	public Om32PulseSettings(CommandStationContext commandStation) {
		super(commandStation, QUEUE_SIZE);
	}

	@Override
	public ImmutableList supportedTypes(ElementType k) {
		// Same list is returned for every element type.
		return SUPPORTED_TYPES;
	}

	@Override
	public boolean supportsTrain(DecoderGroup trainControl) {
		return false;
	}

	@Override
	public ControllerListener createState(Connection connection) {
		return new PulseTask(connection, this);
	}

	@Override
	public TaskType getTaskType() {
		// This interface runs its tasks as BY_64.
		return TaskType.BY_64;
	}

}
