package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.OccupiedBlock;
import nl.gallafen.train.swing.table.source.BlockSource;

/** Controls panel for a block occupied condition */
@SuppressWarnings("serial")
final class BlockOccupiedController extends BlockController {

    /** Initializes a new instance of the {@link BlockOccupiedController} class */
    public BlockOccupiedController(EditorContext owner, BlockSource source) {
        super(owner, source);
    }

    /** Gets the control kind */
    public ComponentType getKind() {
        return ComponentType.BLOCK_OCCUPIED;
    }

    /** Gets control value snapshot */
    public OccupiedBlock snapshot() {
        // Built from the current selections; the block or direction may be null when nothing is
        // selected.
        final var block = getBlock();
        final var dir = getGroupDirection();
        return new OccupiedBlock(block, dir == null ? null : dir.toDirection());
    }

    /** Applies block and direction from the specified control value */
    @Override
    public void applyCondition(Condition2 cv) {
        // Other condition types are ignored and the controls keep their current values.
        if (cv instanceof OccupiedBlock) {
            applyBlock((OccupiedBlock) cv);
        }
    }

    @Override
    public Condition2 currentItem() {
        return snapshot();
    }

    @Override
    public Object kind() {
        return getKind();
    }
}
