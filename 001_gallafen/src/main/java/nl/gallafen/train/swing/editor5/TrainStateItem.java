/*
 * Edits a train state condition: a combo picks a train and a selector picks a stop state. Both
 * controls report their changes to this editor. buildItem pairs the selected decoder and StopInfo
 * in a TrainStateValue, and setValue selects a stored value's decoder and stop again. getKind
 * returns TRAIN_STATE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.TrainStateValue;
import nl.gallafen.train.route.StopInfo;
import nl.gallafen.train.swing.control.TrainStateSelector;
import nl.gallafen.train.swing.control.combo.TrainCombo;
import nl.gallafen.train.swing.data.lists.TrainList;

/**
 * Item editor for train state conditions.
 */
final class TrainStateItem extends ElementEditor {

    private final TrainCombo trainModel;
    private final TrainStateSelector stateModel;
    final ConditionsPanel context;

    /**
     * Creates the controls.
     */
    public TrainStateItem(final ConditionsPanel context, final TrainList list) {
        super(context);
        this.context = context;
        trainModel = TrainCombo.of("train");
        trainModel.setList(list);
        trainModel.setChangeListener(this);
        // The state selector is built without a key or list here, unlike the train combo, and
        // reports its changes to this editor.
        stateModel = new TrainStateSelector();
        stateModel.setChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.TRAIN_STATE;
    }

    @Override
    public void buildView() {
        // The train label and a wide combo come first on the flow row, followed by the state label
        // and its combo.
        LayoutBuilder layout = newFlowLayout();
        layout.add(trainModel.getLabel());
        layout.addWide(trainModel.getCombo());
        layout.add(stateModel.getLabel());
        layout.add(stateModel.getCombo());
    }

    @Override
    public void setEnabled(final boolean editable) {
        trainModel.setEnabled(editable);
        stateModel.setEnabled(editable);
    }

    public TrainStateValue buildItem() {
        Decoder decoder = (Decoder) trainModel.getSelected();
        // The casts assume the combo holds Decoder entries and the state selector holds StopInfo
        // values.
        StopInfo stop = (StopInfo) stateModel.getSelected();
        return new TrainStateValue(decoder, stop);
    }

    @Override
    public void setValue(final ControlValue value) {
        // Values of other types are skipped and both controls keep their current selections.
        if (value instanceof TrainStateValue) {
            TrainStateValue stateValue = (TrainStateValue) value;
            trainModel.setSelected(stateValue.getDecoder());
            stateModel.setSelected(stateValue.getStop());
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
