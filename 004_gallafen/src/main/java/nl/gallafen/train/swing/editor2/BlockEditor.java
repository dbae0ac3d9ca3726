/*
 * Edits blocks: a tabbed editor whose first tab holds the block selector, a text-direction choice,
 * a switchboard view and the key mapping, and whose second tab holds a BlockEditorPanel. The
 * AspectResolver is shared between that panel, the switchboard and callers of getElements. load
 * fills the selector from the block controller and subscribes the adapter to it. unload undoes
 * those steps and clears the shared elements and the switchboard selection.
 */
package nl.gallafen.train.swing.editor2;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.util.Collection;

import nl.gallafen.common.Messages;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.BlockEditorPanel;
import nl.gallafen.train.swing.editor3.BoardView;
import nl.gallafen.train.swing.editor3.HorizontalPanel;
import nl.gallafen.train.swing.view.adapter.BlockItemAdapter;
import nl.gallafen.train.swing.items.model.BlockModel;
import nl.gallafen.train.swing.render.AspectResolver;
import nl.gallafen.train.swing.render.SignalItem;
import nl.gallafen.train.swing.render.TrackControl;
import nl.gallafen.train.swing.render.TransferTableItem;
import nl.gallafen.train.swing.render.TurnoutComponent;
import nl.gallafen.train.swing.settings.list.PlainListSelector;

public class BlockEditor extends TabbedEditor {

    private final BlockModel blockModel;
    /**
     * Keeps blockModel in step with the block controller while it is registered as a listener
     * between load and unload.
     */
    private final BlockItemAdapter blockBinding;
    private final BlockController settings;

    private final HorizontalPanel textDirection;
    private final BoardView switchboard;
    /**
     * The same instance goes to the BlockEditorPanel, so its elements are what load hands to the
     * switchboard and what unload clears.
     */
    private final AspectResolver elements = new AspectResolver();

    public BlockEditor(TrainController trainController) {
        super(trainController);
        switchboard = new BoardView();
        blockModel = new BlockModel();
        blockBinding = new BlockItemAdapter(blockModel);
        this.settings = trainController.getState().getBlocks();
        textDirection = new HorizontalPanel("text.direction");
        BlockEditorPanel blockEditorPanel = new BlockEditorPanel(trainController,
                null, elements);
        PlainListSelector selector = new PlainListSelector("block", true);
        selector.setModel(blockModel);
        // initialize calls buildLayout, which reads textDirection and switchboard, so both fields
        // must be assigned before this call.
        initialize(blockEditorPanel, selector);
    }

    @Override
    protected void buildLayout(DefaultFormBuilder builder, int cols) {
        builder.append(textDirection.getLabel());
        builder.append(textDirection.getComponent(), cols);
        builder.appendSeparator(Messages.get("switchboard"));
        builder.appendRow("fill:default:grow");
        // With cols of 1 the switchboard spans 2 + 1 = 3 columns, the whole label, gap and field
        // width of the base layout, in a row that grows with the panel.
        builder.append(switchboard.getComponent(), 2 + cols);
    }

    public AspectResolver getElements() {
        return elements;
    }

    // Takes over the text direction and selects the block type matching the item.
    public void updateTarget(TrackControl tail) {
        textDirection.setValue(tail.getTextDirection());
        // The casts hold because initialize was given a BlockEditorPanel; an item of any other
        // type leaves the current block type unchanged.
        if (tail instanceof TurnoutComponent) {
            ((BlockEditorPanel) getController()).setBlock(BlockType.TURNOUT);
        } else if (tail instanceof SignalItem) {
            ((BlockEditorPanel) getController()).setBlock(BlockType.TURNTABLE);
        } else if (tail instanceof TransferTableItem) {
            ((BlockEditorPanel) getController()).setBlock(BlockType.TRANSFER_TABLE);
        }
    }

    public void applyDirection(TrackControl item) {
        // Writes the direction chosen in the panel back onto the item, the reverse of what
        // updateTarget reads.
        item.setTextDirection((TextDirection) textDirection.getValue());
    }

    @Override
    public void load() {
        switchboard.setElements(elements.getElements());
        // The list is filled before super.load, which selects the remembered item in the selector.
        blockModel.setItems((Collection) settings.getAll());
        settings.addListener(blockBinding);
        super.load();
    }

    @Override
    public void unload() {
        // Editing is cancelled first, then the listener is removed and the shared state cleared,
        // the reverse of load.
        super.unload();
        settings.removeListener(blockBinding);
        blockModel.clear();
        elements.clear();
        switchboard.clearSelection();
    }

}
