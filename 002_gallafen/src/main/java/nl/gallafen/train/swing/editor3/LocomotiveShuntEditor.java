package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveShunt;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.RouteItemProperty;
import nl.gallafen.train.swing.input.choosers.LocomotiveChooser;
import nl.gallafen.train.swing.data.model.LocomotiveListModel;

/**
 * Route item editor for a locomotive shunt action: a locomotive chooser plus the direction, stop,
 * halt, step, speed and distance item properties.
 */
final class LocomotiveShuntEditor extends RouteItemPanel {
    private final LocomotiveChooser locomotiveSignal;
    final PanelContext owner;

    public LocomotiveShuntEditor(PanelContext localEditorContext, LocomotiveListModel locomotives) {
        super(localEditorContext, RouteItemProperty.DIRECTION, RouteItemProperty.STOP, RouteItemProperty.HALT,
                RouteItemProperty.STEP, RouteItemProperty.SPEED, RouteItemProperty.DISTANCE);
        locomotiveSignal = LocomotiveChooser.create("locomotive");
        owner = localEditorContext;
        locomotiveSignal.setModel(locomotives);
        // Changing the locomotive notifies this panel like any other change to the item.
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
        locomotiveSignal.setEnabled(enabled);
    }

    public LocomotiveShunt buildLocomotiveShunt() {
        // Null when no locomotive is chosen; that null is passed on to the shunt unchecked.
        Locomotive locomotive = ((Locomotive)locomotiveSignal.getSelected());
        RouteItem routeItem = this.getItem();
        return new LocomotiveShunt(locomotive, routeItem, owner.getScope());
    }

    @Override
    public void setAction(RouteAction action) {
        // Actions of other types are ignored and leave the current inputs unchanged.
        if(action instanceof LocomotiveShunt) {
            LocomotiveShunt shunt = (LocomotiveShunt)action;
            locomotiveSignal.setSelected(shunt.getLocomotive());
            this.setItem(shunt.getItem());
        }
    }

    @Override
    public RouteAction createAction() {
        return this.buildLocomotiveShunt();
    }

    @Override
    public Object getKindType() {
        return this.getType();
    }
}
