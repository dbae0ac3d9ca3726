/*
 * Edits a train type condition. A type selector backed by the given type list holds the choice and
 * reports changes to this editor. buildItem wraps the selected TrainType in a TrainTypeValue, and
 * setValue reselects a stored value's type. getKind returns TRAIN_TYPE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypeValue;
import nl.gallafen.train.swing.typeselector.TrainTypeSelector;
import nl.gallafen.train.swing.data.lists.TrainTypeList;

/**
 * Item editor for train type conditions.
 */
final class TrainTypeItem extends ElementEditor {

    private final TrainTypeSelector typeModel;
    final ConditionsPanel context;

    /**
     * Creates the controls.
     */
    public TrainTypeItem(final ConditionsPanel context, final TrainTypeList list) {
        super(context);
        this.context = context;
        typeModel = TrainTypeSelector.create("train.type");
        // The list becomes the selector's model, so its entries must be TrainType objects for
        // buildItem's cast.
        typeModel.setModel(list);
        typeModel.addChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.TRAIN_TYPE;
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(typeModel.getLabel());
        layout.addWide(typeModel.getCombo());
    }

    @Override
    public void setEnabled(final boolean editable) {
        typeModel.setEnabled(editable);
    }

    public TrainTypeValue buildItem() {
        // A new value is built on each call from the current selection.
        TrainType type = (TrainType) typeModel.getSelected();
        return new TrainTypeValue(type);
    }

    @Override
    public void setValue(final ControlValue value) {
        // Values of any other type are ignored and leave the selection as it was.
        if (value instanceof TrainTypeValue) {
            TrainTypeValue typeValue = (TrainTypeValue) value;
            typeModel.setSelected(typeValue.getType());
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
