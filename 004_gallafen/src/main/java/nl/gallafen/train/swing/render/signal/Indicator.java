package nl.gallafen.train.swing.render.signal;

import nl.gallafen.train.model.SymbolKind;

/**
 * A signal cell of the switchboard whose signal type can be read and set where no signal is bound
 * to it.
 */
public interface Indicator extends nl.gallafen.train.swing.items.signal.Indicator {

    /**
     * @return the signal type shown at the cell
     */
    SymbolKind getSignalAt(int x, int y);

    /**
     * Shows the given signal type at the cell.
     */
    void setElementAt(int x, int y, SymbolKind type);
}
