/*
 * Combo box of all BlockSelection modes, with ORDER chosen by selectDefault, keyed on
 * route.block.selection by default.
 */
package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.route.BlockSelection;

/**
 * Route block selection mode selector.
 *
 */
public class RouteBlockSelectionSelector extends ComboBase {

    public RouteBlockSelectionSelector() {
        this("route.block.selection");
    }

    public RouteBlockSelectionSelector(String key) {
        super(key, null);

        setItems(BlockSelection.values());
    }

    @Override
    public void selectDefault() {
        setValue(BlockSelection.ORDER);
    }
}
