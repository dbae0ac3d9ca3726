/*
 * Condition editor that pairs a train picker with a route state picker and turns the two into a
 * train route component condition. Both pickers report edits to this panel as listener, so either
 * kind of edit reaches the editor the same way, and applyCondition loads an existing condition
 * back into them. refresh ends the line after the train field, but adds the state field with add
 * only, leaving that line open.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainRouteComponent;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.controls.StateSelector;
import nl.gallafen.train.swing.controls.selection.TrainSelector;
import nl.gallafen.train.swing.provider.handler.TrainHandler;

final class TrainStateItem extends ConditionPanel {

    private final TrainSelector selector = TrainSelector.forName("train");
    private final StateSelector state;

    public TrainStateItem(EditorContext context, TrainHandler handler) {
        super(context);
        this.selector.setHandler(handler);
        this.selector.setListener(this);
        this.state = new StateSelector();
        this.state.setListener(this);
    }

    public ComponentType getConditionType() {
        return ComponentType.TRAIN_STATE;
    }

    @Override
    public void refresh() {
        final FormBuilder builder = layout();
        builder.add(this.selector.getLabelPanel());
        builder.addLine(this.selector.getFieldPanel());
        builder.add(this.state.getLabelPanel());
        builder.add(this.state.getFieldPanel());
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.selector.setEnabled(enabled);
        this.state.setEnabled(enabled);
    }

    public TrainRouteComponent createCondition() {
        // Both casts assume the pickers hold a train and a route state. A null selection passes
        // through the cast and reaches the condition as null.
        Train2 train = (Train2) this.selector.getValue();
        RouteState trackState = (RouteState) this.state.getValue();
        return new TrainRouteComponent(train, trackState);
    }

    @Override
    public void applyCondition(Condition2 entry) {
        // Conditions of any other class are ignored, and both pickers keep their current values.
        if (entry instanceof TrainRouteComponent) {
            TrainRouteComponent e = (TrainRouteComponent) entry;
            this.selector.setValue(e.getTrain());
            this.state.setValue(e.getState());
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
