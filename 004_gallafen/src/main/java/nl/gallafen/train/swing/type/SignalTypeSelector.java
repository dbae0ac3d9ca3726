package nl.gallafen.train.swing.type;

import java.util.List;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.renderer.AspectRenderer;

/**
 * Signal type selector, listing the available signal types.
 *
 */
public final class SignalTypeSelector extends ComboBase {

    public SignalTypeSelector() {
        this("signal.type");
    }

    public SignalTypeSelector(String key) {
        super(key, null);
        // Only available types are listed, and the first one starts selected.
        setItemsSelectingIndex(availableSignalTypes(), 0);
        setRenderer(new AspectRenderer());
    }

    /**
     * Clearing selects the first offered type, so a cleared editor starts on a type with states.
     */
    @Override
    public void clear() {
        selectIndex(0);
    }

    @Override
    public void selectDefault() {
        // NONE is the default even if it was filtered out of the list.
        setValue(SymbolKind.NONE);
    }

    /**
     * Keeps declaration order, dropping types that are not available.
     */
    private List availableSignalTypes() {
        SymbolKind[] types = SymbolKind.values();
        List selection = ListFactory.withCapacity(types.length);
        for (int i = 0; i < types.length; i++) {
            SymbolKind signalType = types[i];
            if (signalType.isAvailable()) {
                selection.add(signalType);
            }
        }
        return selection;
    }
}
