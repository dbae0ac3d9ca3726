package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.util.Limits;
import nl.gallafen.train.util.Range;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LayoutEntry;
import nl.gallafen.util.LayoutNode;

/**
 * Receives layout settings while they are loaded.
 */
public interface TrainSink
		extends DecoderSettings {

void setLimits(Limits limits);

void setGauge(Gauge gauge);

void setRange(Range range);

void setEntry(LayoutEntry entry);

void setNode(LayoutNode node);

void setFlags(FlagSet flags);

void addFlags(FlagSet flags);

void removeFlags(FlagSet flags);

void setName(String name);

void reset();

}
