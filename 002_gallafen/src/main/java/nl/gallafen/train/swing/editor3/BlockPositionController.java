/*
 * Edits a block position condition by adding a numeric offset to the block and direction controls.
 * The offset ranges from -1000 to 1000, steps by 1 and starts at 0. All three controls report to
 * this controller. snapshot reads them into an OccupiedBlock2, and applyCondition writes one back
 * into them.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.RangeModel;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.OccupiedBlock2;
import nl.gallafen.train.swing.table.source.BlockSource;

/** Controls panel for a block position condition */
@SuppressWarnings("serial")
final class BlockPositionController extends BlockController {

    /** Initializes a new instance of the {@link BlockPositionController} class */
    public BlockPositionController(EditorContext owner, BlockSource source) {
        super(owner, source);
        // The bounds limit which offsets can be entered, and the last argument links the control
        // to the shared position model from the editor context.
        positionModel = RangeModel.create(
                "block.position",
                -1000f,
                1000f,
                1f,
                0f,
                owner.getModels().getPositionModel());
        positionModel.addListener(this);
    }

    @Override
    public void layout() {
        fillLayout(createBuilder());
    }

    @Override
    protected void fillLayout(FormBuilder f) {
        // The base rows for block and direction come first, so the offset component and its
        // display follow them on the form.
        super.fillLayout(f);
        f.add(positionModel.getComponent());
        f.add(positionModel.getDisplay());
    }

    @Override
    public void setEditable(boolean value) {
        super.setEditable(value);
        positionModel.setEnabled(value);
    }

    /** Gets the control kind */
    public ComponentType getKind() {
        return ComponentType.BLOCK_POSITION;
    }

    /** Gets block element offset */
    public float getPosition() {
        return positionModel.getValue();
    }

    /** Gets control value snapshot */
    public OccupiedBlock2 snapshot() {
        final var block = getBlock();
        final var dir = getGroupDirection();
        final var position = getPosition();
        // A missing direction selection passes null instead of calling toDirection on null.
        return new OccupiedBlock2(block, dir == null ? null : dir.toDirection(), position);
    }

    @Override
    public void applyCondition(Condition2 cv) {
        if (cv instanceof OccupiedBlock2) {
            final var state = (OccupiedBlock2) cv;
            applyBlock(state);
            // Conditions of other types leave every control unchanged.
            positionModel.setValue(state.getOffset());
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

    private final RangeModel positionModel;
}
