/*
 * Combo box listing the states of one TurnoutShape, drawn by a TurnoutIconRenderer that also holds
 * the current shape. setTurnout and setTurnoutType change the shape and reload its states with the
 * first selected; clear and selectDefault both pick that first state.
 */
package nl.gallafen.train.swing.selector;

import java.util.List;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.renderer.TurnoutIconRenderer;

/**
 * Turnout state selector.
 *
 */
public class TurnoutSelector extends ComboBase {
    private final TurnoutIconRenderer model;

    public TurnoutSelector(String key) {
        super(key, null);
        this.model = new TurnoutIconRenderer();

        setItemsSelectingIndex(model.getState().getStates(), 0);

        setRenderer(model);
    }

    public void setTurnout(TurnoutModel turnout) {
        // A null turnout falls back to TurnoutShape.NONE.
        setTurnoutType(turnout!=null ? turnout.getTurnoutType() : TurnoutShape.NONE);
    }

    public void setTurnoutType(TurnoutShape type) {
        // Reloads only when the shape actually changes, so the same shape set twice keeps the
        // user's pick.
        if (this.model.getState() != type) {
            this.model.setState(type);
            setItemsSelectingIndex(type.getStates(), 0);
        }
    }

    /**
     * Clearing selects the type's first state, so a new turnout never starts without a state.
     */
    @Override
    public void clear() {
        selectDefault();
    }

    @Override
    public void selectDefault() {
        List states = model.getState().getStates();
        // An empty state list yields TurnoutState.NONE rather than an index lookup that would
        // fail.
        setValue(states.isEmpty() ? TurnoutState.NONE : (TurnoutState)states.get(0));
    }
}
