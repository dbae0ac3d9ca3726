package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.list.PlainListSelector;
import nl.gallafen.train.swing.data.list.ItemListModel;
import nl.gallafen.train.swing.renderer.TrainIconRenderer;

/**
 * A view of an item's station blocks.
 *
 */
public class BlockTablePanel
        extends ActionablePanel
        implements Configurable {
    /** The station blocks table key. */
    private static final String STATION_KEY = "blocks";


    private final BlockListTableModel blockListModel;
    private final ResizableTable blockTable;

    /** The navigational tool bar. */
    private ButtonBarPanel toolbar;
    /** The editing field for selecting the item for a block. */
    private final PlainListSelector editorSelector =
            new PlainListSelector("block", false);

    /** The station item list model. */
    private ItemListModel stationModel;
    /** The currently selected station block. */
    private StationBlockRef selectedBlock;


    /**
     * Creates a new {@code BlockTablePanel} object.
     */
    public BlockTablePanel(TrainController context) {
        super(context);

        // initialize model
        this.blockListModel = new BlockListTableModel();
        this.blockTable = new ResizableTable(blockListModel);

        buildLayout();
    }


    //------------------------------------------------------------------------
    // Details
    //------------------------------------------------------------------------
    /**
     * Removes all rows from the table.
     */
    public void refresh() {
        blockListModel.clearItems();
    }

    /**
     * Sets the enabled state of this panel.
     * @param enable {@code true} to enable
     */
    public void setEnabledState(boolean enable) {
        blockTable.setEnabled(enable);
        // Editing mode also controls whether the toolbar may append rows.
        toolbar.setAppendable(enable);
    }

    /**
     * Returns the current station blocks.
     * @return the station blocks
     */
    public StationBlockRefs getBlocks() {
        return StationBlockRefs.ofCollection(
                blockListModel.getItemIterable().asCollection());
    }

    public void setTrackTypes(ImmutableSet<BlockType> trackTypes) {
        // The available-items model is given the station's track types, which replaces its
        // previous contents.
        stationModel.setItems(trackTypes);
    }

    public void setBlocks(StationBlockRefs blocks) {
        blockListModel.setItems(blocks.getBlocks());
    }

    /**
     * Lets the given panel follow the edits of this table: each edit marks it as changed.
     * @param editor the panel that shows this table
     */
    public void addEditListener(ActionablePanel editor) {
        addChangeListener(editor.asChangeListener());
    }

    /**
     * Sets the model for available items.
     * @param model the model for available items
     */
    public void setStationModel(ItemListModel model) {
        stationModel = model;
        editorSelector.setModel(stationModel);
    }

    /**
     * Selects the specified station block.
     * @param stationBlock the block to select (may be {@code null})
     */
    private void selectBlock(StationBlockRef stationBlock) {
        // Suspended so the selector updates below do not fire EditorChangeListener and commit an
        // edit.
        suspend();

        // update selection data
        if (stationBlock != null) {
            editorSelector.setValue(stationBlock.getItem());
            editorSelector.setEditing(true);
        } else {
            editorSelector.clear();
            editorSelector.setEditing(false);
        }

        resume();

        // update event state
        selectedBlock = stationBlock;
    }


    //------------------------------------------------------------------------
    // Events
    //------------------------------------------------------------------------
    /**
     * Indicates that the selected row has changed.
     */
    void onSelectionChanged() {
        int row = blockTable.getSelectedRow();
        int rows = blockListModel.countItems();

        // Guards against a stale row index after rows are removed or cleared.
        if (row >= 0 && row < rows) {
            selectBlock((StationBlockRef) blockListModel.getItem(row));
            toolbar.setSelectable(true);
        } else {
            selectBlock(null);
            toolbar.setSelectable(false);
        }
    }

    /**
     * Appends a new block to the station.
     */
    void addBlock() {
        // A new block goes at the end; its item is guessed from the neighbouring row.
        int position = blockListModel.countItems();
        LayoutBlock item = findItemAt(position);

        // append new block
        if (item != null) {
            blockListModel.addItem(StationBlockRef.of(item));
            // Selecting the new row loads its item into the selector for editing.
            blockTable.selectRow(position);
            setEditing(true);
        }
    }

    /**
     * Inserts a new block at the selected row.
     */
    void replaceBlock() {
        int position = blockTable.getSelectedRow();

        // insert at the selected row
        if (position >= 0) {
            LayoutBlock item = findItemAt(position);

            if (item != null) {
                blockListModel.insertItem(position,
                        StationBlockRef.of(item));
                blockTable.selectRow(position);
                setEditing(true);
            }
        }
    }

    /**
     * Removes the currently selected block.
     */
    void removeBlock() {
        int row = blockTable.getSelectedRow();

        // remove selected block
        if (row >= 0) {
            blockListModel.removeItemAt(row);

            int rows = blockTable.getRowCount();

            if (rows > 0) {
                // After removing the last row, select the row above. Example: three rows, remove
                // row 2, two left, so row 1 is selected.
                int newRow = (row < rows)
                        ? row : row-1;

                blockTable.selectRow(newRow);
            }
            setEditing(true);
        }
    }

    /**
     * Returns an item for a new block at the specified table index.
     * @param index the table index
     * @return an item
     */
    private LayoutBlock findItemAt(int index) {
        int entries = stationModel.getSize();

        // With no available items, or a negative index, the selector's current value is used
        // instead, and it may be null.
        if (entries > 0 && index >= 0) {
            // try the current index
            if (index < blockListModel.countItems()) {
                String itemName = ((StationBlockRef)
                    blockListModel.getItem(index)).getItem().getName2();
                int position = stationModel.indexOf(itemName);

                // Takes the item just before the current row's item in the available list.
                // Example: the row shows the item at position 3, so position 2 is suggested. At
                // position 0, or not found, this step is skipped.
                if (position > 0) {
                    return (LayoutBlock) stationModel.getItem(position-1);
                }
            }

            // try the previous index
            if (index > 0) {
                String itemName = ((StationBlockRef)
                        blockListModel.getItem(index-1)).getItem().getName2();
                int position = stationModel.indexOf(itemName);

                // The previous row's item is not in the list, so the first item is suggested.
                if (position < 0) {
                    return (LayoutBlock) stationModel.getItem(0);
                } else if ((position+1) < entries) {
                    return (LayoutBlock) stationModel.getItem(position+1);
                }
            }

            return (LayoutBlock) stationModel.getItem(0);
        }

        return (LayoutBlock) editorSelector.getValue();
    }

    /**
     * Called when a block item is selected.
     */
    void commitEdit() {
        // commit item selection
        if (selectedBlock != null) {
            LayoutBlock item = (LayoutBlock) editorSelector.getValue();

            // Compared by reference, so picking the same item again does not mark an edit.
            if (selectedBlock.getItem() != item) {
                applyBlock(selectedBlock.withItem(item));
            }
        }
    }

    /**
     * Updates a station block.
     * @param block the station block
     */
    private void applyBlock(StationBlockRef block) {
        // A block already in place is skipped; a new block is written to the selected row, or kept
        // only as the current block when no row is selected.
        if (selectedBlock != block) {
            int row = blockTable.getSelectedRow();

            // commit table update
            if (row >= 0) {
                blockListModel.setItem(row, block);
            }

            selectedBlock = block;
            setEditing(true);
        }
    }


    //------------------------------------------------------------------------
    // Callbacks
    //------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public void readState(ConfigElement node) {
        if (node != null) {
            // Column widths are kept under the "blocks" child; a missing child is passed on as
            // null.
            ViewState.restoreColumnWidths(blockTable,
                    node.getChild(STATION_KEY, false));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void writeState(ConfigElement node) {
        Preconditions.checkNotNull("node", node);

        ViewState.saveColumns(blockTable,
                node.getChild(STATION_KEY, true));
    }

    //------------------------------------------------------------------------
    // UI
    //------------------------------------------------------------------------
    /**
     * Builds the UI components for this panel.
     */
    @SuppressWarnings("unchecked")
    private void buildLayout() {
        Border border = BorderFactory.createEmptyBorder(4, 8, 4, 8);

        // add type, name and description columns
        blockListModel.addColumn(new BlockTypeColumn2(this, "block.type"));
        blockListModel.addColumn(new ItemNameColumn2(this, "item.name"));
        blockListModel.addColumn(new ItemDescriptionColumn2(this, "item.description"));

        // set up table display settings
        Font font = GridBagUtil.smallFontOf(blockTable);

        blockTable.setFont(font);
        blockTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        blockTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        blockTable.setRowSelectionAllowed(true);
        blockTable.setColumnSelectionAllowed(false);
        blockTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(this));
        // The type column keeps its header width, and the last column takes up any extra room.
        blockTable.fixColumnWidthToHeader(0);
        blockTable.setDefaultRendererFor(new TrainIconRenderer(false));
        // The 12 is passed unchanged to updatePreferredSize.
        blockTable.updatePreferredSize(12);

        // set up toolbar
        toolbar = new BlockTableToolbar(this);
        toolbar.build();

        // set up editor
        editorSelector.setChangeListener(new EditorChangeListener(this));

        // build form panel
        FormLayout layout = new FormLayout(
                "right:default, 4dlu, default, 4dlu:grow, " +
                "right:default, 4dlu, default", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setBorder(border);

        builder.append(editorSelector.getLabel());
        // The selector spans 5 columns, from its own column to the last of the form's seven.
        builder.append(editorSelector.getComponent(), 5);

        // set up main layout
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(border);
        tablePanel.add(new JScrollPane(blockTable),
                BorderLayout.CENTER);
        tablePanel.add(toolbar.getPanel(), BorderLayout.EAST);

        panel.setLayout(new BorderLayout());
        panel.add(tablePanel, BorderLayout.CENTER);
        panel.add(builder.getPanel(), BorderLayout.SOUTH);
    }
}
