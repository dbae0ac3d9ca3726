/*
 * Combo box of control interface types that starts with only DEMO. filterOptions rebuilds the list
 * from whatever a Central supports and keeps the current choice if that central supports it,
 * falling back to DEMO otherwise.
 */
package nl.gallafen.train.swing.type;

import java.util.List;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.swing.renderer.TrainTextRenderer;

/**
 * Control interface selector.
 *
 */
public class ControllerSelector extends ComboBase {

    public ControllerSelector() {
        this("interface");
    }

    public ControllerSelector(String key) {
        super(key, 30, null);
        setRenderer(new TrainTextRenderer());
        setItems(new InterfaceType [] {
            InterfaceType.DEMO,
        });
    }

    @Override
    public void selectDefault() {
        setValue(InterfaceType.DEMO);
    }

    public void filterOptions(Central central) {
        // suspend and resume bracket the rebuild, so the list is replaced and the value set as one
        // change.
        suspend();

        // Rebuilding list, keeping the selection where supported.
        List items = ListFactory.create();
        InterfaceType preferred = (InterfaceType)getValue();

        // Without a central only DEMO is offered.
        if (central==null) {
            items.add(InterfaceType.DEMO);
        }
        else {
            InterfaceType[] all = InterfaceType.values();

            for (int i = 0; i < all.length; i++) {
                InterfaceType t = all[i];
                if (central.supportsInterface(t)) {
                    items.add(t);
                }
            }
        }
        // Example: with no central, or a central that does not support the current type, DEMO is
        // selected even when DEMO is not among the central's supported items.
        if (preferred==null || central==null || !central.supportsInterface(preferred)) {
            preferred = InterfaceType.DEMO;
        }
        setItemsSelectingValue(items, preferred);

        resume();
    }
}
