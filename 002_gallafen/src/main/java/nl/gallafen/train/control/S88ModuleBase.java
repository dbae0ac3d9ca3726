package nl.gallafen.train.control;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.util.Grouping;

/**
 * Feedback interface whose module count may be overridden by a stored setting.
 */
public abstract class S88ModuleBase extends AbstractInterface implements ModuleCapable {

	private final int moduleCount;

	protected S88ModuleBase(CommandStationContext context, int count) {
		super(context);
		this.moduleCount = count;
	}

	@Override
	public final boolean isSupported(final ControlType decoder) {
		return decoder.isFeedbacks();
	}

	@Override
	public final ModuleConfig getModuleCount() {
		// The setting holds the counts packed into one value; the count given at construction is
		// the number of chains it is unpacked into. A stored 0 is the default: no counts set.
		int userCount = getIntSetting(SettingKey.S88_MODULE_COUNT, 0);
		return ModuleConfig.fromValue(userCount, moduleCount);
	}

	@Override
	public final void getDefaultCount(ModuleConfig modules) {
		// The counts are stored packed, as getModuleCount unpacks them.
		setIntSetting(SettingKey.S88_MODULE_COUNT, modules.getValue(), 0);
	}

	@Override
	public final Grouping getDirectionMode() {
		return Grouping.HEXES_BACK;
	}

}
