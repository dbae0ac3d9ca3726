/*
 * Enum of device property types, each pairing the class used for its user interface with the class
 * of its value. The one-argument constructor uses the same class for both, as all three constants
 * do.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.TypedEnum;

/**
 * The device property types.
 */
public enum SettingType implements TypedEnum {
    SCALE(Gauge.class),
    GAUGE(Gauge2.class),
    SPEEDS(SpeedControl.class);
    
    private final Class uiClass;
    private final Class valueClass;

    SettingType(Class type) {
        this(type, type);
    }

    SettingType(Class ui, Class value) {
        this.uiClass = ui;
        this.valueClass = value;
    }

    public Class getUiClass() {
        return uiClass;
    }

    public Class getValueClass() {
        return valueClass;
    }

    /**
     * Same result as getValueClass, and getBoxedType returns it as well.
     */
    public Class getValueType() {
        return getValueClass();
    }

    /**
     * The value classes are already the boxed ones.
     */
    public Class getBoxedType() {
        return getValueClass();
    }
}
