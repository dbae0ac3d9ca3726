package nl.gallafen.train.accessory;

import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.train.model.ControlType;

/**
 * Definition of a feedback bus whose module counts may be set by a stored setting.
 */
public abstract class BusConnection extends Session2 {
	/** The number of chains the stored counts are unpacked into */
	private final int chains;
	
	/**
	 * Constructor
	 * @param context the owning controller
	 * @param chains the number of module chains of the bus
	 */
	protected BusConnection(ControllerContext context, int chains) {
		super(context);
		this.chains = chains;
	}
	
	@Override
	public final boolean accepts(ControlType type) {
		return type.isFeedbacks();
	}
	
	/**
	 * The setting holds the counts packed into one value; a stored 0 means no counts are set.
	 * @return the module counts of the chains
	 */
	public final ModuleConfig getConfig() {
		return ModuleConfig.fromValue(getInt(SettingKey.S88_MODULE_COUNT, 0), this.chains);
	}
}
