package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;

/**
 * Callbacks for a Configurable: a changed value, and the element being disposed.
 */
public interface ChangeListener2 {
	void valueChanged(Configurable source, StateFlags key, Object value);

	void disposed(Configurable source);
}
