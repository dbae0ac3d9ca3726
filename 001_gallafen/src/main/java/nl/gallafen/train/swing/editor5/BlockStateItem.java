/*
 * Edits a condition on the state of a block by adding a block chooser, filled from the block list,
 * to the fields of GroupEditor. GroupEditor's getDirection and getState supply the other two parts
 * of the BlockStateCondition. setValue restores the block, direction and state of a stored
 * condition, getValue builds a new one from the current choices, and the reported kind is
 * BLOCK_STATE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockStateCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.swing.combo.BlockEditorFactory;
import nl.gallafen.train.swing.table.list.BlockList;

final class BlockStateItem extends GroupEditor
{
    final ConditionsPanel             conditionsPanel;

    private final BlockEditorFactory factory;

    public BlockStateItem(final ConditionsPanel dialog, final BlockList blockList)
    {
        super(dialog);
        
        this.conditionsPanel = dialog;

        this.factory = BlockEditorFactory.create("block", dialog.getSettings().getBlockSetting());
        this.factory.setItems(blockList);

        // This editor listens to the block chooser.
        this.factory.addListener(this);
    }

    public ComponentType getConditionType()
    {
        return ComponentType.BLOCK_STATE;
    }

    @Override
    protected void addFields(LayoutBuilder layoutBuilder)
    {
        layoutBuilder.add(this.factory.getLabel());
        layoutBuilder.addWide(this.factory.getComponent());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.factory.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /** @return block state condition */
    public BlockStateCondition toBlockStateData()
    {
        // A null selection gives a condition with a null block, while an entry that is not a
        // Block2 throws ClassCastException.
        final Block2 block = (Block2) this.factory.getSelected();
        return new BlockStateCondition(block, getDirection(), getState());
    }

    @Override
    public void setValue(ControlValue condition)
    {
        // Other value types and null leave every control unchanged.
        if (condition instanceof BlockStateCondition)
        {
            BlockStateCondition data = (BlockStateCondition) condition;
            this.factory.setSelected(data.getTarget());
            setDirection(data.getDirection());
            setState(data.getState());
        }
    }

    @Override
    public Condition getValue()
    {
        return toBlockStateData();
    }

    @Override
    public Object getKind()
    {
        return getConditionType();
    }
}
