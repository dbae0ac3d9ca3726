/*
 * Greys out switched-off items: colorOf casts the item to Toggleable, and colorFor returns gray
 * when it is off and null otherwise.
 */
package nl.gallafen.train.swing.label;

import java.awt.Color;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Toggleable;

public abstract class AbstractColorRenderer extends AbstractRenderer {

    protected AbstractColorRenderer() {

        super();

    }

    protected Color colorFor(Toggleable toggleable) {

        return toggleable != null && !toggleable.isOn() ?

                Color.GRAY :
                null;

    }

    @Override
    protected Color colorOf(Item item) {

        // A null item passes the cast and gives null, so no colour is set.
        return colorFor((Toggleable)item);

    }


}
