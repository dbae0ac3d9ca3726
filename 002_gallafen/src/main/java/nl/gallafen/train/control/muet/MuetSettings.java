package nl.gallafen.train.control.muet;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.rslx.BusSettings;
import nl.gallafen.train.accessory.SettingKey;

/**
 * Settings of a M\u00fct interface, which drives one or more Selectrix buses.
 */
public abstract class MuetSettings extends BusSettings {

    protected MuetSettings(CommandStationContext context) {
        super(context);
    }

    /**
     * The number of Selectrix buses in use; 1 when nothing is stored.
     */
    public final int getCount() {
        return getIntSetting(SettingKey.BUS_COUNT, 1);
    }

    public final void setCount(int count) {
        setIntSetting(SettingKey.BUS_COUNT, count, 1);
    }
}
