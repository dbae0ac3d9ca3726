/*
 * Lets the user edit blocks and the text settings of one block. The combo lists the provider's
 * blocks and a BlockItemEditor edits the chosen one. Beside them, direction, width and alignment
 * fields read from and write back into the block given to setBlock, and a RouteEditorPane shows
 * the TurnoutState selection shared with the editor. Attaching loads the list and pushes the
 * selection into the pane; detaching clears the list, the selection, the pane and the block.
 */
package nl.gallafen.train.swing.editor2;

import java.util.Collection;

import javax.swing.event.ChangeEvent;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.board.state.BlockState;
import nl.gallafen.train.board.state.TransferTableState;
import nl.gallafen.train.board.state.TurnoutState;
import nl.gallafen.train.board.state.TurntableState;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.TurnoutKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.BlockEditorFactory;
import nl.gallafen.train.swing.editor5.AlignmentSelector;
import nl.gallafen.train.swing.editor5.BlockItemEditor;
import nl.gallafen.train.swing.editor5.OrientationSelector;
import nl.gallafen.train.swing.editor5.RouteEditorPane;
import nl.gallafen.train.swing.listener.list.BlockList;
import nl.gallafen.train.swing.listeners.SectionListener;
import nl.gallafen.util.Messages;

public final class BlockTab extends EditorTab {
    private final BlockList blocks;
    private final SectionListener blockListener;
    private final BlockProvider blockProvider;
    private final OrientationSelector direction;
    private final AlignmentSelector align;
    private final FloatSliderField width;
    private final RouteEditorPane routeTab;

    /**
     * Shared with the BlockItemEditor, which receives it in the constructor; applyToBlock and
     * onAttach copy its selection into the route pane.
     */
    private final TurnoutState selection = new TurnoutState();
    /**
     * The block whose settings the fields edit; it is null until setBlock and again after detach
     * or dispose, and while null applyToBlock does nothing.
     */
    private BlockState block;

    public BlockTab(MainFrame context) {
        super(context);
        routeTab = new RouteEditorPane(context.getSwitchboard(), context);
        blocks = new BlockList();
        blockListener = new SectionListener(blocks);
        blockProvider = context.getTrainState().getBlock();
        direction = new OrientationSelector("text.direction");
        align = new AlignmentSelector("text.align", Alignment.CENTER, Alignment.LEFT, Alignment.RIGHT);
        align.addListener(event -> applyToBlock());
        width = FloatSliderField.create("text.width", 1.0f, 10.0f, 0.5f, 1.0f, 0.0f);
        width.addChangeListener(this::onWidthChanged);
        var editor = new BlockItemEditor(context, null, selection);
        var combo = BlockEditorFactory.create("block", context.getTrackStyle());
        combo.bindTo(blocks);
        // setup must come last, because it runs buildLayout and so addFields, which reads the
        // direction, width, align and routeTab fields assigned above.
        setup(editor, combo);
    }

    @Override
    protected void addFields(LayoutBuilder builder) {
        builder.add(direction.getLabel());
        builder.add(direction.getCombo());
        builder.add(width.getLabelComponent());
        builder.add(width.getInputComponent());
        builder.add(align.getLabel());
        builder.add(align.getCombo());
        builder.newLine();
        builder.addHeading(Messages.getString("switchboard"));
        builder.addFill(routeTab.getComponent());
    }

    // Writes the text settings into the current block and refreshes the switchboard view.
    private void applyToBlock() {
        if (block != null) {
            saveBlock(block);
            routeTab.setSelection(selection.getSelection());
        }
    }

    private void onWidthChanged(ChangeEvent ignore) {
        updateAlign();
        applyToBlock();
    }

    // Alignment only matters when the text has a width.
    private void updateAlign() {
        // For example, a width of 0.0 disables the alignment selector, while 0.5 enables it.
        align.setEnabled(width.getValue() > 0.0f);
    }

    public TurnoutState getSelectionState() {
        return selection;
    }

    /**
     * The selection the editor accepts, to be bound to the grid and the block it is picked for.
     */
    public TurnoutState notifyAccept() {
        return selection;
    }

    /**
     * The block must not be null, since its getters are called at once. Direction and alignment
     * are set before width, so any save that setting the width triggers writes back values already
     * taken from this block. Only turntable and transfer table blocks change the editor's kind;
     * any other block keeps the kind set before.
     */
    public void setBlock(BlockState block) {
        this.block = block;
        direction.setSelected(block.getDirection());
        align.setSelected(block.getAlign());
        width.setValue(block.getWidth());
        updateAlign();
        var be = (BlockItemEditor) getItemEditor();
        if (block instanceof TurntableState) {
            be.setKind(TurnoutKind.TURNTABLE);
        } else if (block instanceof TransferTableState) {
            be.setKind(TurnoutKind.TRANSFER_TABLE);
        }
    }

    public void saveBlock(BlockState block) {
        block.setDirection((Direction) direction.getSelected());
        block.setAlign((Alignment) align.getSelected());
        block.setWidth(width.getValue());
    }

    @Override
    public void onAttach() {
        routeTab.setSelection(selection.getSelection());
        blocks.setItems((Collection) blockProvider.getBlocks());
        blockProvider.addListener(blockListener);
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        blockProvider.removeListener(blockListener);
        blocks.clearItems();
        // Clearing the shared selection and the pane, and dropping the block, means the next
        // attach starts with no selection, and field edits are not saved until setBlock is called
        // again.
        selection.clear();
        routeTab.clearSelection();
        block = null;
    }

    @Override
    public void onDispose() {
        // The block is dropped and the route pane reset before the superclass disposes the item
        // editor.
        block = null;
        routeTab.resetEditor();
        super.onDispose();
    }

}
