/*
 * Edits a wait condition on one block, using a single block chooser filled from the block list and
 * set up from the panel's block setting, laid out in a flow row. getValue wraps the chosen block
 * in a new BlockWaitCondition, setValue selects the target of a stored one, and the reported kind
 * is BLOCK_WAIT.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockWaitCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.swing.combo.BlockEditorFactory;
import nl.gallafen.train.swing.table.list.BlockList;

final class BlockWaitItem extends ElementEditor
{
    final ConditionsPanel conditionsPanel;

    private final BlockEditorFactory factory;

    public BlockWaitItem(final ConditionsPanel dialog, final BlockList blockList)
    {
        super(dialog);
        this.conditionsPanel = dialog;

        factory = BlockEditorFactory.create("block", dialog.getSettings().getBlockSetting());
        factory.setItems(blockList);

        // The chooser is the only input, and this editor listens to it.
        this.factory.addListener(this);
    }

    public ComponentType getConditionType()
    {
        return ComponentType.BLOCK_WAIT;
    }

    @Override
    public void buildView()
    {
        final LayoutBuilder layout = newFlowLayout();
        layout.add(factory.getLabel());
        layout.addWide(factory.getComponent());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.factory.setEnabled(enabled);
    }

    /**
     * @return block wait condition
     */
    public BlockWaitCondition toBlockWaitData()
    {
        // A null selection yields a condition with a null block, while an entry that is not a
        // Block2 throws ClassCastException.
        final Block2 block = (Block2) factory.getSelected();
        return new BlockWaitCondition(block);
    }

    @Override
    public void setValue(ControlValue condition)
    {
        // Any other value type, or null, leaves the chooser unchanged.
        if (condition instanceof BlockWaitCondition)
        {
            BlockWaitCondition data = (BlockWaitCondition) condition;
            factory.setSelected(data.getTarget());
        }
    }

    @Override
    public Condition getValue()
    {
        return toBlockWaitData();
    }

    @Override
    public Object getKind()
    {
        return getConditionType();
    }
}
