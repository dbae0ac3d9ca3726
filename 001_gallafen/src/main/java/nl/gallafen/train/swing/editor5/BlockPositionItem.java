/*
 * Extends the block and side editor with a position spinner, whose label and field follow the
 * block and side fields, and lays the three out in a grid instead of the base flow row. getValue
 * builds a BlockPositionCondition from the block, the side and the spinner value, and setValue
 * restores all three from a stored one. Enabling or disabling reaches all three controls.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockPositionCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.table.list.BlockList;

final class BlockPositionItem extends AbstractBlockItem
{
    final ConditionsPanel  conditionsPanel;

    private final SpinnerField        spinner;

    public BlockPositionItem(final ConditionsPanel conditionsPanel, final BlockList blockList)
    {
        super(conditionsPanel, blockList);

        this.conditionsPanel = conditionsPanel;

        // The spinner is set up from the panel's position setting, and this editor listens to it
        // as it does to the block and side choosers.
        this.spinner = SpinnerField.createNamed("block.position", -1000.0F, 1000.0F, 1.0F, 0.0F, conditionsPanel.getSettings()
                                                                                                   .getPositionSetting());
        this.spinner.addListener(this);
    }

    @Override
    public void buildView()
    {
        // Overridden because the base buildView passes a flow layout, so overriding addBlockFields
        // alone would keep that layout.
        addBlockFields(newGridLayout());
    }

    @Override
    protected void addBlockFields(LayoutBuilder layoutBuilder)
    {
        // The base fields go first, so the spinner ends up after the side chooser.
        super.addBlockFields(layoutBuilder);
        layoutBuilder.add(this.spinner.getLabel());
        layoutBuilder.add(this.spinner.getComponent());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        this.spinner.setEnabled(enabled);
    }

    public ComponentType getConditionType()
    {
        return ComponentType.BLOCK_POSITION;
    }

    /** @return position */
    public float getPosition()
    {
        return this.spinner.getValue();
    }

    /** @return block position */
    public BlockPositionCondition toBlockPositionData()
    {
        final Block2 block = getBlockSubItem();
        Direction requestedSide = getDirectionSubItem();
        final float position = getPosition();
        return new BlockPositionCondition(block, requestedSide, position);
    }

    @Override
    public void setValue(ControlValue condition)
    {
        if (condition instanceof BlockPositionCondition)
        {
            final BlockPositionCondition data = (BlockPositionCondition) condition;
            // The block and side are restored through the base method before the spinner value.
            setBlockCondition(data);
            this.spinner.setValue(data.getPosition());
        }
    }

    @Override
    public Condition getValue()
    {
        return toBlockPositionData();
    }

    @Override
    public Object getKind()
    {
        return getConditionType();
    }
}
