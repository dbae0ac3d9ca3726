/*
 * Abstract base for a station interface whose system options are stored as settings keyed by
 * SettingKey. Each getter reads a value through getBooleanSetting or getIntSetting with a
 * fallback. Each setter writes through the matching update call with the same fallback. Options
 * default to false or 0, except switch-on-address, whose default comes from the constructor flag.
 * The final overrides accept every ControlType, fix the output buffer at 8192 and report the
 * SYSTEM_OPTIONS cell. Handlers for a connection are LayoutItemFactory instances that receive this
 * object.
 */
package nl.gallafen.train.listener;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.grid.Cell;
import nl.gallafen.train.model.ControlType;

public abstract class AbstractSystemOptions extends AbstractStationInterface
{
	public static final int PROTOCOL_ID = 15471;
	
    public AbstractSystemOptions(ConnectionSettings settings, boolean addr)
    {
        super(settings);
        // Kept only as the fallback for SWITCH_ON_ADDRESS, so subclasses choose that option's
        // default without overriding its accessors.
        defaultAddress = addr;
    }
    
	private final boolean defaultAddress;

    @Override
    public final boolean supportsDeviceType(ControlType dt)
    {
        // Accepts every ControlType without inspecting it.
        return true;
    }

    @Override
    public final int getOutputBufferSize()
    {
        return 8192;
    }

    @Override
    public final Cell getCell()
    {
        return Cell.SYSTEM_OPTIONS;
    }
    
    @Override
    public final Device2 createHandler(Connection connection)
	{
		// Each call builds a new factory bound to the given connection and to these options.
		return new LayoutItemFactory(connection, this);
	}
    
    public final boolean isResetLocs()
    {
        return getBooleanSetting(SettingKey.RESET_LOCS, false);
    }

    public final void setResetLocs(boolean b)
    {
        updateBooleanSetting(SettingKey.RESET_LOCS, b, false);
    }

    public final boolean isResetAccessories()
    {
        return getBooleanSetting(SettingKey.RESET_ACCESSORIES, false);
    }

    public final void setResetAccessories(boolean b)
    {
        updateBooleanSetting(SettingKey.RESET_ACCESSORIES, b, false);
    }

    public final boolean isSwitchOnAddress()
    {
        // Getter and setter pass the same fallback, so both use one default for this key.
        return getBooleanSetting(SettingKey.SWITCH_ON_ADDRESS, defaultAddress);
    }

    public final void setSwitchOnAddress(boolean b)
    {
        updateBooleanSetting(SettingKey.SWITCH_ON_ADDRESS, b, defaultAddress);
    }

    public final boolean isReadCars()
    {
        return getBooleanSetting(SettingKey.READ_CARS, false);
    }

    public final void setReadCars(boolean b)
    {
        updateBooleanSetting(SettingKey.READ_CARS, b, false);
    }

    public final int getBaseModule()
    {
        return getIntSetting(SettingKey.BASE_MODULE, 0);
    }

    public final void setBaseModule(int module)
    {
        // The fallback is 0, matching getBaseModule.
        updateIntSetting(SettingKey.BASE_MODULE, module, 0);
    }

}
