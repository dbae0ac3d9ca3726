package nl.gallafen.train.control.ecos;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Synchronization settings of a command station that keeps its own locomotive and accessory
 * lists (ECoS, Central Station 1): what is reset when the connection starts, and the first S88
 * module of its feedback bus.
 */
public abstract class SyncSettings extends AbstractInterface {

    private final boolean switchOnAddress;

    /**
     * The switch-on-address default differs per station, so the subclass passes it.
     */
    protected SyncSettings(CommandStationContext context, boolean switchOnAddress) {
        super(context);
        this.switchOnAddress = switchOnAddress;
    }

    public final boolean isResetLocomotives() {
        return getBooleanSetting(SettingKey.RESET_LOCS, false);
    }

    public final void setResetLocomotives(boolean reset) {
        setBooleanSetting(SettingKey.RESET_LOCS, reset, false);
    }

    public final boolean isResetAccessories() {
        return getBooleanSetting(SettingKey.RESET_ACCESSORIES, false);
    }

    public final void setResetAccessories(boolean reset) {
        setBooleanSetting(SettingKey.RESET_ACCESSORIES, reset, false);
    }

    public final boolean isSwitchAccessoriesOnAddress() {
        return getBooleanSetting(SettingKey.SWITCH_ON_ADDRESS, switchOnAddress);
    }

    public final void setSwitchAccessoriesOnAddress(boolean onAddress) {
        setBooleanSetting(SettingKey.SWITCH_ON_ADDRESS, onAddress, switchOnAddress);
    }

    public final int getS88Base() {
        return getIntSetting(SettingKey.BASE_MODULE, 0);
    }

    public final void setS88Base(int module) {
        setIntSetting(SettingKey.BASE_MODULE, module, 0);
    }
}
