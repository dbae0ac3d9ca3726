package nl.gallafen.train.swing.type;

import java.util.List;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.renderer.TurnoutTypeRenderer;

/**
 * Turnout type selector, listing the set turnout types.
 *
 */
public final class TurnoutTypeSelector extends ComboBase {

    public TurnoutTypeSelector() {
        this("turnout.type");
    }

    public TurnoutTypeSelector(String key) {
        super(key, null);
        // Only types where isSet holds are listed; the first starts selected.
        setItemsSelectingIndex(availableTurnoutTypes(), 0);
        setRenderer(new TurnoutTypeRenderer());
    }

    /**
     * Clearing selects the default type, so a cleared editor still has a turnout type to show.
     */
    @Override
    public void clear() {
        selectDefault();
    }

    @Override
    public void selectDefault() {
        // NONE is the default even though it may not be in the list.
        setValue(TurnoutShape.NONE);
    }

    /**
     * Keeps the enum order and skips types for which isSet is false.
     */
    private List availableTurnoutTypes() {
        TurnoutShape[] types = TurnoutShape.values();
        List selection = ListFactory.withCapacity(types.length);
        for (int i = 0; i < types.length; i++) {
            TurnoutShape turnoutType = types[i];
            if (turnoutType.isSet()) {
                selection.add(turnoutType);
            }
        }
        return selection;
    }
}
