package nl.gallafen.train.swing.lookup;

import nl.gallafen.train.model.Configurable2;

/**
 * Finds the item that goes by a name, for the forms that check a new name against the items
 * already there.
 */
public interface NameLookup {

    /**
     * @param name the name to look for
     * @return the item with that name, or <code>null</code> when there is none
     */
    Configurable2 findByName(String name);
}
