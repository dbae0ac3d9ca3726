/*
 * Lists the settings of a train with the types of their values. For the three option settings the
 * owner class is FlagSet and the value class is the option enum; every other setting uses one
 * class for both.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.CarControlOption;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.TrainControlOption;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;

public enum TrainSetting implements Ordered {
    SCALE(Scale.class),
    GAUGE(Gauge.class),
    OPTIONS(FlagSet.class, ControlOption.class),
    TRAIN_OPTIONS(FlagSet.class, TrainControlOption.class),
    CAR_OPTIONS(FlagSet.class, CarControlOption.class),
    TRAIN_SPEEDS(SpeedLimits.class),
    COMMENT(String.class);

    private final Class valueType;
    private final Class valueTypeAlt;

    /**
     * Passes the same class twice, so getOwnerClass and getValueClass agree.
     */
    private TrainSetting(Class<?> type) {
        this(type, type);
    }

    private TrainSetting(Class<?> type, Class<?> type2) {
        this.valueType = type;
        this.valueTypeAlt = type2;
    }

    @Override
    public Class getOwnerClass() {
        return valueType;
    }

    @Override
    public Class getValueClass() {
        return valueTypeAlt;
    }

}
