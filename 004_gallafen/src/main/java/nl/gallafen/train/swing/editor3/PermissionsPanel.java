/*
 * Editor panel for a Permissions value. A radio group for forbidden or exclusive access sits above
 * a table of BlockPermission rows, with a block selector below. setValue loads the mode and rows,
 * and getValue builds a new Permissions from them. showEntry mirrors the selected row into the
 * selector, and selector changes come back through ChangeRefresher into syncSelectedEntry, which
 * replaces that row's entry; selectedEntry is the state these steps share. Toolbar actions add,
 * insert and remove rows, taking a default block from the list set by setBlockList, and column
 * widths are saved to and restored from configuration.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.choice.RadioGroup;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.list.DirectionSelector;
import nl.gallafen.train.swing.settings.list.PlainListSelector;
import nl.gallafen.train.swing.list.model.BlockListModel;
import nl.gallafen.train.swing.renderer.TrainIconRenderer;

public class PermissionsPanel extends ActionablePanel implements Configurable
{
    private static final String permissionsKey = "permissions";


    /**
     * Starts on FORBIDDEN; getValue also forces forbidden when the table is empty.
     */
    private final RadioGroup accessCombo = RadioGroup.horizontal("", AccessMode.FORBIDDEN, AccessMode.values());

    private final BlockTableModel model;
    private final ResizableTable table;
    private ButtonBarPanel toolbar;
    private final PlainListSelector blockSelector = new PlainListSelector("block", false);

    /**
     * Must be set through setBlockList before rows are added or replaced, because findBlock reads
     * it without a null check.
     */
    private BlockListModel blockList;

    /**
     * Entry currently mirrored in the block selector, or null when no row is shown. It is compared
     * by identity to detect changes.
     */
    private BlockPermission selectedEntry;


    public PermissionsPanel(TrainController controller)
    {
        super(controller);

        model = new BlockTableModel();
        table = new ResizableTable(model);

        buildLayout();
    }


    /**
     * clear the table rows
     */
    public void clearRows()
    {
        model.clearItems();
    }


    public void setEditingEnabled(boolean editing)
    {
        table.setEnabled(editing);
        // toolbar is created in buildLayout, which the constructor runs, so this method works as
        // soon as the panel is constructed.
        toolbar.setAppendable(editing);
    }


    public Permissions getValue()
    {
        ImmutableSet entries = model.getItemIterable();

        // Example: one entry with EXCLUSIVE selected gives a Permissions that is not forbidden,
        // while no entries gives a forbidden one whatever the radio group shows.
        return Permissions.from(entries, (entries.isEmpty() || (accessCombo.getValue() == AccessMode.FORBIDDEN)));
    }


    public void setValue(Permissions permissions)
    {
        accessCombo.setValue(permissions.isForbidden() ? AccessMode.FORBIDDEN : AccessMode.EXCLUSIVE);
        model.setItems(permissions.getEntries());
    }


    private void buildLayout()
    {
        Border border = BorderFactory.createEmptyBorder(4, 8, 4, 8);

        // Column order matters: fixColumnWidthToHeader below targets index 0 (type) and index 3
        // (side).
        model.addColumn(new BlockTypeColumn(this, "block.type"));
        model.addColumn(new ItemNameColumn(this, "item.name"));
        model.addColumn(new PermissionDescriptionColumn(this, "item.description"));
        model.addColumn(new BlockSideColumn(this, "block.side"));

        DirectionSelector directionSelector = new DirectionSelector("block.side");
        table.setFont(GridBagUtil.smallFontOf(table));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.getSelectionModel().addListSelectionListener(new PermissionRowSelectionListener(this));
        table.fixColumnWidthToHeader(0);
        table.fixColumnWidthToHeader(3);
        table.setDefaultRendererFor(new TrainIconRenderer(false));
        // Because BlockSideColumn reports Direction.class, the side cells use the direction
        // selector's cell editor.
        table.setDefaultEditor(Direction.class, directionSelector.getCellEditor());
        table.updatePreferredSize(8);

        toolbar = new ToolbarActions(this);
        toolbar.build();

        // Changes to the radio group and to the table model both go through the panel's
        // asChangeListener.
        accessCombo.addChangeListener(asChangeListener());
        model.setChangeListener(asChangeListener());
        // Selector changes go instead to ChangeRefresher, which writes the chosen block into the
        // selected entry.
        blockSelector.setChangeListener(new ChangeRefresher(this));

        FormLayout layout = new FormLayout("right:default, 4dlu, default, 4dlu:grow, right:default, 4dlu, default", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setBorder(border);

        builder.append(blockSelector.getLabel());
        builder.append(blockSelector.getField(), 5);

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(border);
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
        tablePanel.add(toolbar.getPanel(), BorderLayout.EAST);

        panel.setLayout(new BorderLayout());
        panel.add(accessCombo.getComponent(), BorderLayout.NORTH);
        panel.add(tablePanel, BorderLayout.CENTER);
        panel.add(builder.getPanel(), BorderLayout.SOUTH);
    }


    public void setBlockList(BlockListModel blockList)
    {
        this.blockList = blockList;
        blockSelector.setModel(blockList);
    }


    private void showEntry(BlockPermission entry)
    {
        suspend();

        // With an entry, the selector shows that entry's block and is enabled; with none, the
        // selector is cleared and disabled.
        if (entry != null) {
            blockSelector.setValue(entry.getBlock());
            blockSelector.setEnabled3(true);
        } else {
            blockSelector.clearSelection();
            blockSelector.setEnabled3(false);
        }

        resume();
        // selectedEntry is assigned only after resume, so any syncSelectedEntry run during the
        // selector updates above still sees the previous entry.
        selectedEntry = entry;
    }


    void onSelectionChanged()
    {
        int row = table.getSelectedRow();

        // The row is also checked against the model size, so a stale selection index counts as no
        // selection and toolbar.setSelectable(false) is called.
        if ((row >= 0) && (row < model.countItems())) {
            BlockPermission entry = (BlockPermission)model.getItem(row);

            showEntry(entry);
            toolbar.setSelectable(true);
        } else {
            showEntry((BlockPermission)null);
            toolbar.setSelectable(false);
        }
    }


    void insertRow()
    {
        // New rows always go at the end. Because row equals countItems, findBlock takes its
        // previous-row path.
        int row = model.countItems();
        LayoutBlock block = findBlock(row);

        // Nothing is added when no block can be found, for example with an empty block list and an
        // empty selector.
        if (block != null) {
            BlockPermission entry = BlockPermission.forBlock(block);

            model.addEntry(entry);
            table.selectRow(row);
            setEditing(true);
        }
    }


    void replaceRow()
    {
        int row = table.getSelectedRow();

        if (row >= 0) {
            LayoutBlock block = findBlock(row);

            if (block != null) {
                BlockPermission entry = BlockPermission.forBlock(block);

                // The new entry is inserted at the selected row, pushing the existing entry down,
                // and the new row is then selected.
                model.insertEntry(row, entry);
                table.selectRow(row);
                setEditing(true);
            }
        }
    }


    void removeRow()
    {
        int row = table.getSelectedRow();

        if (row >= 0) {
            model.removeItemAt(row);

            int count = table.getRowCount();

            if (count > 0) {
                // Selects the same index, or the previous one when the last row was removed. With
                // 3 rows, removing row 2 leaves 2 rows, so row 1 is selected.
                row = (row < count) ? row : row -1;
                table.selectRow(row);
            }

            // Editing is flagged even when the table ends up empty.
            setEditing(true);
        }
    }


    /**
     * Picks a default block for a row: a list neighbour of an adjacent row's block, otherwise the
     * first list block. When the list is empty or the index is negative, it returns the selector's
     * current value.
     */
    private LayoutBlock findBlock(int index)
    {
        int count = blockList.getSize();

        if ((count > 0) && (index >= 0)) {
            if (index < model.countItems()) {
                BlockPermission entry = (BlockPermission)model.getItem(index);
                String name = entry.getBlock().getName2();
                int current = blockList.indexOf(name);

                // For an existing row whose block sits at list index current > 0, the block at
                // current - 1 is used. When the block is at index 0 or is not found, the code
                // falls through.
                if (current > 0) {
                    return (LayoutBlock)blockList.getBlockAt(current -1);
                }
            }

            if (index > 0) {
                BlockPermission entry = (BlockPermission)model.getItem(index -1);
                String name = entry.getBlock().getName2();
                int current = blockList.indexOf(name);

                // Otherwise it takes the block after the previous row's block: at list index 3 of
                // 5 it returns index 4. At the last index (4), and when the name is not found, it
                // returns the first block.
                if (current < 0) {
                    return (LayoutBlock)blockList.getBlockAt(0);
                } else if (current +1 < count) {
                    return (LayoutBlock)blockList.getBlockAt(current +1);
                }
            }

            return (LayoutBlock)blockList.getBlockAt(0);
        }

        return (LayoutBlock)blockSelector.getValue();
    }


    void syncSelectedEntry()
    {
        // Acts only while a row is shown. It compares blocks by identity and swaps in a copy of
        // the entry that holds the selector's block.
        if (selectedEntry != null) {
            LayoutBlock block = (LayoutBlock)blockSelector.getValue();

            if (selectedEntry.getBlock() != block) {
                BlockPermission entry = selectedEntry.withBlock(block);

                updateEntry(entry);
            }
        }
    }


    private void updateEntry(BlockPermission entry)
    {
        // The same instance is ignored. Otherwise the selected row, if any, gets the new entry,
        // and the panel is flagged as edited even when no row is selected.
        if (selectedEntry != entry) {
            int row = table.getSelectedRow();

            if (row >= 0)  {
                model.updateItem(row, entry);
            }

            selectedEntry = entry;
            setEditing(true);
        }
    }


    @Override
    public void readPermissions(ConfigElement parent)
    {
        // A null parent is ignored, leaving the column widths unchanged.
        if (parent != null) {
            ConfigElement node = parent.getChild(permissionsKey, false);

            ViewState.restoreColumnWidths(table, node);
        }
    }


    @Override
    public void writePermissions(ConfigElement parent)
    {
        // Unlike reading, writing rejects a null parent. The widths are stored under the same
        // permissions key that readPermissions reads back.
        Preconditions.checkNotNull("node", parent);

        ConfigElement node = parent.getChild(permissionsKey, true);

        ViewState.saveColumns(table, node);
    }
}
