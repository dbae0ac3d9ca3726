/*
 * Common view of items that carry a signal type and a linked signal.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.NodeElement;
import nl.gallafen.train.model.SymbolKind;

public interface SignalHolder {

	SymbolKind getSignalType();
	NodeElement getSignal();
	void setSignal(NodeElement e);

}
