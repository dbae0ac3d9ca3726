package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.GroupSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.swing.input.choice.BlockSelector;
import nl.gallafen.train.swing.controls.choice.TrainDirectionSelector;
import nl.gallafen.train.swing.table.source.BlockSource;

/** Controls panel for selecting a block and direction */
@SuppressWarnings("serial")
abstract class BlockController extends AbstractController {

    /** Initializes a new instance of the {@link BlockController} class */
    public BlockController(EditorContext owner, BlockSource source) {
        super(owner);
        // Both selectors report changes to this controller, so any edit refreshes the condition.
        this.blockModel = BlockSelector.create("block", owner.getModels().getBlockModel());
        this.blockModel.setSource(source);
        this.blockModel.addListener(this);
        this.directionModel = TrainDirectionSelector.create("group.direction");
        this.directionModel.addListener(this);
    }

    /** Gets items layout */
    @Override
    public void layout() {
        fillLayout(newBuilder());
    }

    /** Fills builder with controls */
    protected void fillLayout(FormBuilder f) {
        f.add(blockModel.getLabel());
        f.addWide(blockModel.getControl());
        f.add(directionModel.getLabel());
        f.add(directionModel.getControl());
    }

    /** Determines whether the controller is currently in edit mode */
    @Override
    public void setEditable(boolean value) {
        blockModel.setEnabled(value);
        directionModel.setEnabled(value);
    }

    /** Gets block from control value */
    public final Block2 getBlock() {
        // The cast assumes the selector lists only Block2 elements; it is null when nothing is
        // selected.
        return (Block2) blockModel.getSelection();
    }

    /** Gets selected group direction */
    public final TrackSide getGroupDirection() {
        return (TrackSide) directionModel.getSelection();
    }

    /** Applies block and direction */
    protected final void applyBlock(GroupSide cv) {
        // The block is selected before the direction; both are taken from the same GroupSide.
        blockModel.select(cv.getBlock());
        directionModel.select(cv.getSide());
    }

    private final BlockSelector blockModel;
    private final TrainDirectionSelector directionModel;
}
