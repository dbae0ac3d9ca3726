/*
 * Edits a condition that names a block and a side, using a block chooser filled from the given
 * block list and a side chooser, laid out in one row. Subclasses read the two choices through
 * getBlockSubItem and getDirectionSubItem to build their condition, and restore them from a stored
 * condition through setBlockCondition.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockCondition;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.combo.BlockEditorFactory;
import nl.gallafen.train.swing.combo.SideModel;
import nl.gallafen.train.swing.table.list.BlockList;

abstract class AbstractBlockItem extends ElementEditor
{
    final ConditionsPanel                     conditionsPanel;

    private final BlockEditorFactory    factory;

    private final SideModel             sideModel;

    public AbstractBlockItem(final ConditionsPanel conditionsPanel, final BlockList blockList)
    {
        super(conditionsPanel);

        this.conditionsPanel = conditionsPanel;

        // The block chooser takes its setting from the panel's settings and its entries from the
        // block list, and this editor listens to it and to the side chooser.
        this.factory = BlockEditorFactory.create("block", conditionsPanel.getSettings().getBlockSetting());
        this.factory.setItems(blockList);
        this.factory.addListener(this);

        this.sideModel = SideModel.create("group.direction");
        this.sideModel.addListener(this);
    }

    @Override
    public void buildView()
    {
        // Subclasses that add fields override addBlockFields, but to use another layout they must
        // override buildView too, since this call passes a flow layout.
        addBlockFields(newFlowLayout());
    }

    protected void addBlockFields(LayoutBuilder layoutBuilder)
    {
        layoutBuilder.add(this.factory.getLabel());
        layoutBuilder.addWide(this.factory.getComponent());
        layoutBuilder.add(this.sideModel.getLabel());
        layoutBuilder.add(this.sideModel.getComponent());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.factory.setEnabled(enabled);
        this.sideModel.setEnabled(enabled);
    }

    /** @return block */
    public final Block2 getBlockSubItem()
    {
        // A null selection passes the cast as null, while an entry that is not a Block2 throws
        // ClassCastException.
        return (Block2) this.factory.getSelected();
    }

    /** @return side */
    public final Direction getDirectionSubItem()
    {
        // Casts the side choice to Direction; it is null if nothing is chosen.
        return (Direction) this.sideModel.getSelected();
    }

    protected final void setBlockCondition(BlockCondition condition)
    {
        // The condition must not be null, and its target and direction are pushed into the two
        // choosers in that order.
        this.factory.setSelected(condition.getTarget());
        this.sideModel.setSelected(condition.getDirection());
    }
}
