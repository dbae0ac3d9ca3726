package nl.gallafen.swing.panel;

import nl.gallafen.util.event.ValidityListener;

/**
 * A panel whose input may be invalid; it tells its listeners each time that changes.
 */
public interface ValiditySource {

	void addValidityListener(ValidityListener listener);

	void removeValidityListener(ValidityListener listener);
}
