/*
 * Combo box listing the aspect states of one SymbolKind, drawn by a SignalAspectRenderer that also
 * holds the current kind. setSignal and setSignalType change that kind and reload its states with
 * the first one selected.
 */
package nl.gallafen.train.swing.selector;

import java.util.List;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.swing.renderer.SignalAspectRenderer;

/**
 * Signal aspect selector.
 *
 */
public class SignalSelector extends ComboBase {
    private final SignalAspectRenderer model;

    public SignalSelector(String key) {
        super(key, null);
        this.model = new SignalAspectRenderer();
        setItemsSelectingIndex(model.getAspect().getStates(), 0);

        setRenderer(model);
    }

    public void setSignal(SpeedControl signal) {
        setSignalType(signal!=null ? signal.getSymbolKind() : SymbolKind.NONE);
    }

    public void setSignalType(SymbolKind type) {
        // Reloads only on a real change of kind, so setting the same kind again keeps the user's
        // current choice.
        if (this.model.getAspect() != type) {
            this.model.setAspect(type);
            setItemsSelectingIndex(type.getStates(), 0);
        }
    }

    @Override
    public void selectDefault() {
        SymbolKind type = model.getAspect();
        List states = type.getStates();
        // A kind with no states falls back to its default rules instead of a list entry.
        setValue(states.isEmpty() ? type.defaultRules() : (SignalRules)states.get(0));
    }
}
