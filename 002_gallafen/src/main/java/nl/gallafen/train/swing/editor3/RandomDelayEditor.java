/*
 * Editor for a random delay action, which has no inputs: the layout stays empty, enabling and
 * loading an action do nothing, and createAction returns a new RandomDelay bound to the context's
 * scope on each call.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RandomDelay;
import nl.gallafen.train.model.RouteAction;

final class RandomDelayEditor extends ActionPanel {
    final PanelContext owner;

    public RandomDelayEditor(PanelContext context) {
        super(context);
        owner = context;
    }

    public ActionType getType() {
        return ActionType.RANDOM_DELAY;
    }

    @Override
    public void buildLayout() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public Action2 createAction() {
        return new RandomDelay(owner.getScope());
    }

    @Override
    public void setAction(RouteAction action) {
    }

    @Override
    public Object getKindType() {
        return this.getType();
    }
}
