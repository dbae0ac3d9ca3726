/*
 * Condition editor with a single route picker. It builds a train route condition from the picked
 * value and loads such a condition back into the picker. The picker reports edits to this panel as
 * listener. refresh adds the picker's label and then its field, through addLine, to the builder
 * from layout().
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.TrainRouteCondition;
import nl.gallafen.train.swing.controls.selection.RouteSelector;
import nl.gallafen.train.swing.provider.handler.RouteHandler;

final class TrainRouteItem extends ConditionPanel {

    private final RouteSelector selector = RouteSelector.forNameOnly("train.route");

    public TrainRouteItem(EditorContext context, RouteHandler handler) {
        super(context);
        this.selector.setHandler(handler);
        this.selector.setListener(this);
    }

    public ComponentType getConditionType() {
        return ComponentType.TRAIN_ROUTE;
    }

    @Override
    public void refresh() {
        final FormBuilder builder = layout();
        builder.add(this.selector.getLabelPanel());
        builder.addLine(this.selector.getFieldPanel());
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.selector.setEnabled(enabled);
    }

    public TrainRouteCondition createCondition() {
        // The picked value is cast to the model's Train class, so the handler must supply values
        // of that class or the cast throws. A null selection is passed into the condition as null.
        nl.gallafen.train.model.Train route = (nl.gallafen.train.model.Train) this.selector.getValue();
        return new TrainRouteCondition(route);
    }

    @Override
    public void applyCondition(Condition2 entry) {
        // Conditions of any other class are ignored, and the picker keeps its current value.
        if (entry instanceof TrainRouteCondition) {
            TrainRouteCondition e = (TrainRouteCondition) entry;
            // The route is read back through getNode on the condition.
            this.selector.setValue(e.getNode());
        }
    }

    @Override
    public Condition2 getCondition() {
        return this.createCondition();
    }

    @Override
    public Object getType() {
        return this.getConditionType();
    }
}
