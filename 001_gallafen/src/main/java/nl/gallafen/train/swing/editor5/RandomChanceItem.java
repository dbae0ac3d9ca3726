/*
 * Edits a random-chance condition given as a whole percentage. A ChanceModel holds the number and
 * reports its changes to this editor. buildItem wraps the current number in a RandomChance inside
 * a RandomChanceValue, and setValue copies a stored chance back into the model. getKind returns
 * RANDOM so values of that kind find this editor.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.RandomChance;
import nl.gallafen.train.model.RandomChanceValue;

/**
 * Item editor using a random percentage chance.
 */
final class RandomChanceItem extends ElementEditor {

    private final ChanceModel chance;
    final ConditionsPanel context;

    /**
     * Creates the item editor with the percentage model.
     */
    public RandomChanceItem(final ConditionsPanel context) {
        super(context);
        this.context = context;
        chance = new ChanceModel("random.chance", 0, 100, 5, 50);
        // Changes to the percentage reach the inherited listener handling of this editor.
        chance.addListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.RANDOM;
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newPanelLayout();
        layout.add(chance.getLabel());
        layout.add(chance.getInputComponent());
    }

    @Override
    public void setEnabled(final boolean editable) {
        chance.setEnabled(editable);
    }

    public RandomChanceValue buildItem() {
        // The model is read again on each call, so the value matches the input at the moment it is
        // built.
        int percentage = chance.getValue();
        RandomChance randomChance = new RandomChance(percentage);
        return new RandomChanceValue(randomChance);
    }

    @Override
    public void setValue(final ControlValue value) {
        // Values of other types are skipped and the model keeps its current percentage.
        if (value instanceof RandomChanceValue) {
            RandomChanceValue chanceValue = (RandomChanceValue) value;
            chance.setValue(chanceValue.getChance().getValue());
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
