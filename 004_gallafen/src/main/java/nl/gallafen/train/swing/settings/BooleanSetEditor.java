package nl.gallafen.train.swing.settings;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.swing.renderer.TextRenderer;

/**
 * Combo box to select a single function.
 */
public class BooleanSetEditor
extends ComboBase
{
    /**
     * Create the combo box.
     *
     * @param catalog function catalog
     * @param label label to use
     * @param specialAllowed allow the dummy function
     */
    public BooleanSetEditor(KnownFunctions catalog,
            String label, boolean specialAllowed) {

        // The list is filled below, so no default value is given here.
        super(label, 24, null);

        // UNKNOWN is the dummy function; it is kept or removed depending on specialAllowed.
        final Function none = Function.UNKNOWN;
        final ImmutableList all = catalog.getFunctionList();

        // With the dummy allowed, the full catalog list is shown and UNKNOWN starts selected.
        if (specialAllowed)
            setItemsSelectingValue(all, none);
        else {
            // The catalog list is immutable, so it is copied into a builder before the dummy is
            // removed.
            final ListBuilder builder = ListBuilder.fromList(all);
            builder.remove(none);
            // Without the dummy, nothing is preselected.
            setItemsSelectingValue(builder, null);
        }
        
        setRenderer(new TextRenderer());
    }
}
