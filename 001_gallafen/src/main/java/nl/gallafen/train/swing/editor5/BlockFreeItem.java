/*
 * Edits a condition that names one block, using a single block chooser filled from the block list
 * and set up from the panel's block setting, laid out in a flow row. getValue wraps the chosen
 * block in a BlockFreeCondition, setValue selects the target of a stored one, and the kind
 * reported is BLOCK_FREE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFreeCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.swing.combo.BlockEditorFactory;
import nl.gallafen.train.swing.table.list.BlockList;

final class BlockFreeItem extends ElementEditor
{
    final ConditionsPanel                     conditionsPanel;

    private final BlockEditorFactory    factory;

    public BlockFreeItem(final ConditionsPanel dialog, final BlockList blockList)
    {
        super(dialog);
        
        this.conditionsPanel = dialog;

        this.factory = BlockEditorFactory.create("block", dialog.getSettings().getBlockSetting());
        this.factory.setItems(blockList);

        // This editor listens to the chooser, its only input.
        this.factory.addListener(this);
    }

    public ComponentType getConditionType()
    {
        return ComponentType.BLOCK_FREE;
    }

    @Override
    public void buildView()
    {

        final LayoutBuilder layout = newFlowLayout();
        layout.add(this.factory.getLabel());
        layout.addWide(this.factory.getComponent());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.factory.setEnabled(enabled);
    }

    /** @return block free condition */
    public BlockFreeCondition toBlockFreeData()
    {
        // A null selection gives a condition with a null block, while any other entry that is not
        // a Block2 throws ClassCastException.
        return new BlockFreeCondition((Block2) this.factory.getSelected());
    }

    @Override
    public void setValue(ControlValue condition)
    {
        // Values of any other type, and null, fail the instanceof test and leave the chooser as it
        // is.
        if (condition instanceof BlockFreeCondition)
        {
            final BlockFreeCondition data = (BlockFreeCondition) condition;
            this.factory.setSelected(data.getTarget());
        }
    }

    @Override
    public ControlValue getValue()
    {
        return toBlockFreeData();
    }

    @Override
    public Object getKind()
    {
        return getConditionType();
    }
}
