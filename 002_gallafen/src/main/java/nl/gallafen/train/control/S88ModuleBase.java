package nl.gallafen.train.control;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.modules.ModuleCount;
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
	public final ModuleCount getModuleCount() {
		// A stored 0 is the default; ModuleCount.of combines it with the count given at
		// construction.
		int userCount = getIntSetting(SettingKey.S88_MODULE_COUNT, 0);
		return ModuleCount.of(userCount, moduleCount);
	}

	@Override
	public final void getDefaultCount(ModuleCount modules) {
		// Writes the given count into the setting rather than reading it.
		setIntSetting(SettingKey.S88_MODULE_COUNT, modules.getValue(), 0);
	}

	@Override
	public final Grouping getDirectionMode() {
		return Grouping.HEXES_BACK;
	}

}
