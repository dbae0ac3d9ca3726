/*
 * Combo box listing every FunctionAction value, loaded through setItemsAt at index 0.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.FunctionAction;

public class TypeSelector extends ComboBase {
    public TypeSelector(String name) {
        super(name, null);
        setItemsAt(FunctionAction.values(), 0);
    }
}
