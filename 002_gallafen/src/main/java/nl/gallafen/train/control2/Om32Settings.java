/*
 * Stores OM32 interface options through the AbstractInterface setting accessors and opens each
 * connection as an Om32Listener bound to these settings. It offers the OM32, OM32 pulse, OC32 and
 * DECODER63 modes for any element type and claims no control type as supported.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ImmutableList;

public final class Om32Settings extends AbstractInterface {

	private static final ImmutableList SUPPORTED_TYPES = ImmutableList.of(FeedbackMode.OM32, FeedbackMode.OM32_PULSE,
			FeedbackMode.OC32, FeedbackMode.DECODER63);

	public Om32Settings(CommandStationContext commandStation) {
		super(commandStation);
	}

	@Override
	public ImmutableList getAspects(ElementType k) {
		return SUPPORTED_TYPES;
	}

	@Override
	public boolean isSupported(ControlType trainControl) {
		return false;
	}

	public int getMaxQueueCount() {
		// Returns 0 when the setting was never stored; the setter passes the same default.
		return getIntSetting(SettingKey.MAXIMUM_QUEUE_COUNT, 0);
	}

	public void setMaxQueueCount(int count) {
		setIntSetting(SettingKey.MAXIMUM_QUEUE_COUNT, count, 0);
	}

	public boolean isRetransmit() {
		// Reads the retransmit option, default true.
		return getBooleanSetting(SettingKey.RETRANSMIT, true);
	}

	public void setRetransmit(boolean autoStart) {
		// The autoStart argument is stored as the retransmit flag, with the same default of true
		// as the getter.
		setBooleanSetting(SettingKey.RETRANSMIT, autoStart, true);
	}

	@Override
	public ControllerListener createState(Connection connection) {
		return new Om32Listener(connection, this);
	}

}
