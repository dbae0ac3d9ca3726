/*
 * Edits a train route condition. A route combo, filled from the given route list, holds the choice
 * and reports changes to this editor. buildItem wraps the selected route in a RouteValue, and
 * setValue reselects a stored value's route. getKind returns TRAIN_ROUTE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteValue;
import nl.gallafen.train.swing.control.combo.RouteCombo;
import nl.gallafen.train.swing.data.lists.RouteList;

/**
 * Item editor for train route conditions.
 */
final class TrainRouteItem extends ElementEditor {

    private final RouteCombo routeModel;
    final ConditionsPanel context;

    /**
     * Creates the controls.
     */
    public TrainRouteItem(final ConditionsPanel context, final RouteList list) {
        super(context);
        this.context = context;
        routeModel = RouteCombo.create("train.route");
        // The list passed in becomes the combo's contents; buildItem casts its entries to Route.
        routeModel.setList(list);
        routeModel.setChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.TRAIN_ROUTE;
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(routeModel.getLabel());
        layout.addWide(routeModel.getCombo());
    }

    @Override
    public void setEnabled(final boolean editable) {
        routeModel.setEnabled(editable);
    }

    public RouteValue buildItem() {
        // A new RouteValue is built on each call from the current selection.
        Route route = (Route) routeModel.getSelected();
        return new RouteValue(route);
    }

    @Override
    public void setValue(final ControlValue value) {
        // Values of other types are ignored and the route selection stays as it was.
        if (value instanceof RouteValue) {
            RouteValue routeValue = (RouteValue) value;
            routeModel.setSelected(routeValue.getRoute());
        }
    }

    @Override
    public ItemValue getValue() {
        return buildItem();
    }

    @Override
    public Object getKind() {
        return getItemType();
    }
}
