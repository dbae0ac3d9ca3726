package nl.gallafen.train.event;

import nl.gallafen.train.model.Source;

/**
 * Hears of the values of a source of measured values.
 */
public interface SourceListener {

	void valueChanged(Source source, float value);
}
