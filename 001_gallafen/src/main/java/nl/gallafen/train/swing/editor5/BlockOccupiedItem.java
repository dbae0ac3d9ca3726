/*
 * Edits a condition that a block is occupied from a side. The block and side choosers come from
 * AbstractBlockItem, and getValue packs both into a BlockOccupiedCondition. setValue restores them
 * from a stored BlockOccupiedCondition, and the reported kind is BLOCK_OCCUPIED.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockOccupiedCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.table.list.BlockList;

final class BlockOccupiedItem extends AbstractBlockItem
{
    final ConditionsPanel   conditionsPanel;

    public BlockOccupiedItem(ConditionsPanel conditionsPanel, BlockList blockList)
    {
        super(conditionsPanel, blockList);
        this.conditionsPanel = conditionsPanel;
    }

    public ComponentType getConditionType()
    {
        return ComponentType.BLOCK_OCCUPIED;
    }

    /** @return block occupied condition */
    public BlockOccupiedCondition toBlockOccupiedData()
    {
        final Block2 block = getBlockSubItem();
        Direction requestedSide = getDirectionSubItem();
        // The condition is built afresh on each call, so every getValue returns a new object.
        return new BlockOccupiedCondition(block, requestedSide);
    }

    @Override
    public void setValue(ControlValue condition)
    {
        // Any other value, or null, fails the instanceof test and changes nothing.
        if (condition instanceof BlockOccupiedCondition)
        {
            setBlockCondition((BlockOccupiedCondition) condition);
        }
    }

    @Override
    public Condition getValue()
    {
        return toBlockOccupiedData();
    }

    @Override
    public Object getKind()
    {
        return getConditionType();
    }
}
