package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.swing.itemmodel.SortableItemModel;

/**
 * Combo box with the route types.
 */
public final class RouteTypeSelector extends ChoiceField {

    /**
     * Create a selector with a label
     */
    public RouteTypeSelector() {
        // The default label is a message code, not display text.
        this("train.route.type");
    }

    /**
     * Create a selector with a custom label
     * @param labelCode label text to be displayed
     */
    public RouteTypeSelector(String labelCode) {
        // No special value is passed, so only route types are listed.
        super(labelCode, null);
        // The model is replaced before the items are set, so the items land in the sortable model.
        setModel(new SortableItemModel(true));
        setItems(RouteType.values());
    }

    @Override
    public void clearSelection() {
        // The default is fixed to RouteType.DEFAULT regardless of what was selected.
        setSelected(RouteType.DEFAULT);
    }

}
