/*
 * Edits a locomotive shunt action: a locomotive chooser laid out by addControls plus the route
 * item inputs inherited from RouteItemPanel, limited to the event types passed to its constructor.
 * applyAction loads the chooser and item from an existing shunt, and createAction builds a new
 * shunt from them with the context's scope.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.LocomotiveShunt;
import nl.gallafen.train.swing.input.choosers.LocomotiveChooser;
import nl.gallafen.train.swing.data.model.LocomotiveListModel;

final class LocomotiveShuntEditor extends RouteItemPanel {
    private final LocomotiveChooser locomotiveSignal;
    final PanelContext owner;

    public LocomotiveShuntEditor(PanelContext localEditorContext, LocomotiveListModel locomotives) {
        // Only direction, stop, halt, step, speed and distance events are offered for the route
        // item.
        super(localEditorContext, EventType2.DIRECTION, EventType2.STOP, EventType2.HALT,
                EventType2.STEP, EventType2.SPEED, EventType2.DISTANCE);
        locomotiveSignal = LocomotiveChooser.create("locomotive");
        owner = localEditorContext;
        locomotiveSignal.setModel(locomotives);
        locomotiveSignal.addChangeListener(this);
    }

    public ActionType getType() {
        return ActionType.LOCOMOTIVE_SHUNT;
    }

    @Override
    protected void addControls(FormBuilder builder) {
        builder.add(locomotiveSignal.getLabel());
        builder.addWide(locomotiveSignal.getComponent());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inherited inputs are switched first, then the locomotive chooser, so the whole form
        // follows one flag.
        locomotiveSignal.setEnabled(enabled);
    }

    public LocomotiveShunt buildLocomotiveShunt() {
        // The cast takes whatever the chooser holds; with nothing selected the shunt is built with
        // a null locomotive.
        DecoderLocomotive locomotive = ((DecoderLocomotive)locomotiveSignal.getSelected());
        EventValue routeItem = this.getItem();
        return new LocomotiveShunt(locomotive, routeItem, owner.getScope());
    }

    @Override
    public void applyAction(Action2 action) {
        // Actions of any other type are ignored, and the inputs keep their values.
        if(action instanceof LocomotiveShunt) {
            LocomotiveShunt shunt = (LocomotiveShunt)action;
            locomotiveSignal.setSelected(shunt.getRef());
            this.setItem(shunt.getValue());
        }
    }

    @Override
    public Action2 createAction() {
        return this.buildLocomotiveShunt();
    }

    @Override
    public Object getKindType() {
        return this.getType();
    }
}
