/*
 * Edits a train direction condition: a combo picks a train from a list and a selector picks a
 * direction. Both controls report their changes to this editor. buildItem pairs the selected
 * decoder and direction in a TrainDirectionValue, and setValue selects a stored value's decoder
 * and direction again. getKind returns TRAIN_DIRECTION.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.TrainDirectionValue;
import nl.gallafen.train.swing.control.DirectionSelector;
import nl.gallafen.train.swing.control.combo.TrainCombo;
import nl.gallafen.train.swing.data.lists.TrainList;

/**
 * Item editor for train direction conditions.
 */
final class TrainDirectionItem extends ElementEditor {

    private final TrainCombo trainModel;
    private final DirectionSelector directionModel;
    final ConditionsPanel context;

    /**
     * Creates the controls.
     */
    public TrainDirectionItem(final ConditionsPanel context, final TrainList list) {
        super(context);
        this.context = context;
        trainModel = TrainCombo.of("train");
        // The train list given to the constructor fills the combo, so it must hold Decoder entries
        // for buildItem's cast to work.
        trainModel.setList(list);
        trainModel.setChangeListener(this);
        directionModel = DirectionSelector.create("item.direction");
        directionModel.addChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.TRAIN_DIRECTION;
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newFlowLayout();
        layout.add(trainModel.getLabel());
        layout.addWide(trainModel.getCombo());
        layout.add(directionModel.getLabel());
        // Train and direction sit on one flow row, with the train combo given the wide slot.
        layout.add(directionModel.getCombo());
    }

    @Override
    public void setEnabled(final boolean editable) {
        trainModel.setEnabled(editable);
        directionModel.setEnabled(editable);
    }

    public TrainDirectionValue buildItem() {
        // Each call reads both selections anew; the casts assume the combo holds decoders and the
        // selector holds Direction values.
        Decoder decoder = (Decoder) trainModel.getSelected();
        Direction direction = (Direction) directionModel.getSelected();
        return new TrainDirectionValue(decoder, direction);
    }

    @Override
    public void setValue(final ControlValue value) {
        // Values of other types are ignored and both selections stay as they were.
        if (value instanceof TrainDirectionValue) {
            TrainDirectionValue directionValue = (TrainDirectionValue) value;
            trainModel.setSelected(directionValue.getDecoder());
            directionModel.setSelected(directionValue.getDirection());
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
