/*
 * Edits a condition that names one train. A combo filled from the given train list holds the
 * choice and reports changes to this editor. buildItem wraps the selected decoder in a
 * TrainRefValue, and setValue selects a stored value's decoder again. getKind returns TRAIN.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.TrainRefValue;
import nl.gallafen.train.swing.control.combo.TrainCombo;
import nl.gallafen.train.swing.data.lists.TrainList;

/**
 * Item editor for train conditions.
 */
final class TrainItem extends ElementEditor {

    private final TrainCombo trainModel;
    final ConditionsPanel context;

    /**
     * Creates the controls.
     */
    public TrainItem(final ConditionsPanel context, final TrainList list) {
        super(context);
        this.context = context;
        trainModel = TrainCombo.create("train");
        trainModel.setList(list);
        // Train changes reach the inherited listener handling of this editor.
        trainModel.setChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.TRAIN;
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(trainModel.getLabel());
        layout.addWide(trainModel.getCombo());
    }

    @Override
    public void setEnabled(final boolean editable) {
        trainModel.setEnabled(editable);
    }

    public TrainRefValue buildItem() {
        // The cast assumes the combo's list holds Decoder entries. A new value is built on each
        // call.
        Decoder decoder = (Decoder) trainModel.getSelected();
        return new TrainRefValue(decoder);
    }

    @Override
    public void setValue(final ControlValue value) {
        // Values of other types are skipped and the combo keeps its current selection.
        if (value instanceof TrainRefValue) {
            TrainRefValue trainValue = (TrainRefValue) value;
            trainModel.setSelected(trainValue.getDecoder());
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
