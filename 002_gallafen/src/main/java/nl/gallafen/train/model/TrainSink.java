package nl.gallafen.train.model;

import nl.gallafen.train.util.Gauge;
import nl.gallafen.train.util.Limits;
import nl.gallafen.train.util.Range;
import nl.gallafen.util.FileFlags;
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

void setFlags(FileFlags flags);

void addFlags(FileFlags flags);

void removeFlags(FileFlags flags);

void setName(String name);

void reset();

}
