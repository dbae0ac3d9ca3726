package nl.gallafen.train.control.turntable;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ImmutableList;

/**
 * Interface module for the DTC turntable controller.
 */
public final class TurntableModule extends AbstractInterface {

	private static final ImmutableList	DEVICE_ID			= ImmutableList.of(FeedbackMode.DTC);

	/** When turntable state polarity must be inverted, negative is disabled. */
	private static final int		DEFAULT_POLARITY_OFFSET	= -1;

	public TurntableModule(CommandStationContext context) {
		super(context);
	}

	@Override
	public ImmutableList getAspects(ElementType type) {
		return DEVICE_ID;
	}

	@Override
	public boolean isSupported(ControlType control) {
		return true;
	}

	/**
	 * Return set polarity offset for generation of polarity event.
	 * Zero or positive for enabled offset, or negative when disabled.
	 * 
	 * @return offset
	 */
	public int getPolarityOffset() {
		// Falls back to -1, which disables automatic polarity.
		return getIntSetting(SettingKey.POLARITY_OFFSET, DEFAULT_POLARITY_OFFSET);
	}

	/**
	 * Set offset in number of steps for generation of polarity event.
	 * Negative for disabled.
	 * 
	 * @param offset to set
	 */
	public void setPolarityOffset(int offset) {
		// The default is passed along with the value to store.
		setIntSetting(SettingKey.POLARITY_OFFSET, offset, DEFAULT_POLARITY_OFFSET);
	}

	@Override
	public ControllerListener createState(Connection connection) {
		return new TurntableController(connection, this);
	}
}
