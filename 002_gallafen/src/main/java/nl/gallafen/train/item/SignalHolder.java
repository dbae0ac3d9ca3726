/*
 * Reads the signal kind and reads or replaces its signal element state.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SignalElement;

public interface SignalHolder {
	SymbolKind getSignal();
	SignalElement getState();
	void setState(SignalElement state);
}
