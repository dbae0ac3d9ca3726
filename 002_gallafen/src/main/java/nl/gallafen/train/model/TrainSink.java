/*
 * Receives layout-wide train settings such as scale limits, gauge, speed range, units, flags and
 * name, and can reset them. Flags can be replaced, added or removed as whole sets.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;

public interface TrainSink
		extends DecoderSettings {

void setLimits(Scale limits);

void setGauge(Gauge gauge);

void setRange(SpeedLimits range);

void setEntry(LengthUnit entry);

void setNode(SpeedUnit node);

void setFlags(FlagSet flags);

void addFlags(FlagSet flags);

void removeFlags(FlagSet flags);

void setName(String name);

void reset();

}
