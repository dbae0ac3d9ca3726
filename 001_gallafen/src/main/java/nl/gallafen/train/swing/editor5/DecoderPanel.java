/*
 * Shows the decoder items of an ItemTableModel2 in a five-column table and ties editing actions to
 * it. The constructor builds the model with 1024 items and sets up columns, renderers and editors.
 * installActions must then be called to get the delete, copy and paste keys and the popup menu.
 * The popup's preset entries replace the whole configuration through importConfiguration.
 * Configurations go in and out through importConfiguration and exportConfiguration, and column
 * widths are saved and restored under one config child.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.clipboard.ClipboardUtil;
import nl.gallafen.swing.mouse.DoubleClickAdapter;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.swing.render.HeaderCellRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.DecoderConfig;
import nl.gallafen.train.model.DecoderPreset;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.swing.control.ItemTypeSelector;
import nl.gallafen.train.swing.header.ItemHeaderRenderer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Panel with a table for editing the items of a decoder configuration.
 */
public final class DecoderPanel extends FormPanelBase implements Configurable {

    /**
     * Name of the config child under which saveState stores the column widths and loadState reads
     * them.
     */
    private static final String CONFIG_KEY = "configuration";
    /**
     * Client property that ties each preset menu item to its DecoderPreset, read back by
     * itemMenuListener.
     */
    private static final String DECODER_CONFIG_KEY = "decoder-config";
    private final ItemTableModel2 model;
    private final SizedTable table;
    private final JScrollPane scrollPane;
    /**
     * One listener shared by every preset menu item. It is set in initTable during construction,
     * so it already exists when installActions builds the menu items.
     */
    private ActionListener itemMenuListener;

    /**
     * Each given type is wrapped into one ImmutableList; the same ImmutableList feeds the type selector, the
     * width of column 3 and every preset applied from the popup menu.
     */
    public DecoderPanel(final DecoderType... types) {
        // Items are numbered 1 to 1024, matching the "1024" used below to size the number column.
        this.model = new ItemTableModel2(this, 1024);
        this.table = new SizedTable();
        this.scrollPane = new JScrollPane(table);

        initTable(ImmutableList.copyOf(types));
    }

    private void initTable(final ImmutableList types) {
        // The selector is made first because it supplies both the row height and the editor for
        // DecoderType cells.
        final ItemTypeSelector typeSelector = new ItemTypeSelector(null, types);

        table.setSurrendersFocusOnKeystroke(true);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(true);
        // Automatic column creation is turned off before the model is set and the columns are
        // created once by hand. A later structure event from the model therefore does not rebuild
        // the columns and lose the renderers and widths set below.
        table.setAutoCreateColumnsFromModel(false);
        table.setModel(model);
        table.createDefaultColumnsFromModel();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setRowHeight(typeSelector.getPreferredRowHeight());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setHeaderRenderer(new ItemHeaderRenderer());
        table.setColumnRenderer(new HeaderCellRenderer());
        // TypeCellRenderer reports DecoderItem as its type, which is the class of the value
        // column's cells.
        table.setColumnRenderer(new TypeCellRenderer());
        table.setDefaultEditor(DecoderType.class, typeSelector.getCellEditor());
        // Cells of class DecoderItem, the value column, are edited as text through
        // NumberCellEditor.
        table.setDefaultEditor(DecoderItem.class, new NumberCellEditor());

        // Column 0 fits its content, column 1 the text "1024", column 2 stays between 120 and 400,
        // and column 3 fits the widest type with a minimum of 20.
        table.fitColumn(0);
        table.fitColumnToValue(1, "1024");
        table.fitColumnWithBounds(2, 120, 400);
        table.fitColumnToValuesWithMin(3, 20, types);

        getContentPanel().add(scrollPane, BorderLayout.CENTER);

        //----------------------------------------------------
        // Listener
        //----------------------------------------------------

        itemMenuListener = event -> {
            // The chosen preset is applied to the panel's types and replaces the whole
            // configuration. A menu item whose property is not a DecoderPreset does nothing.
            final Object object = ((JMenuItem) event.getSource()).getClientProperty(DECODER_CONFIG_KEY);
            if (object instanceof DecoderPreset) {
                importConfiguration(((DecoderPreset) object).apply(types));
            }
        };
    }

    public void installActions(final DecoderPreset... presets) {
        // Each action is bound both to the table's keys and to the popup menu, so a key press and
        // a menu click run the same method.
        final NamedAction deleteAction = new RunnableAction("edit.delete", "trash", this::deleteSelected);
        final NamedAction copyAction = new RunnableAction("edit.copy", "copy", this::copySelected);
        final NamedAction pasteAction = new RunnableAction("edit.paste", "paste", this::pasteItems);
        final InputMap inputMap = table.getInputMap();
        final ActionMap actionMap = table.getActionMap();
        final int shortcutMask = InputModifiers.getShortcutMask();

        NamedAction.bindAction(actionMap, deleteAction);
        NamedAction.bindAction(actionMap, copyAction);
        NamedAction.bindAction(actionMap, pasteAction);
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutMask), copyAction);
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask), pasteAction);
        // Backspace also deletes; it is put straight into the input map instead of going through
        // bindAccelerator.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), deleteAction);

        final JPopupMenu menu = new JPopupMenu();

        menu.add(deleteAction);
        menu.add(copyAction);
        menu.add(pasteAction);
        menu.addSeparator();

        // Presets follow the separator in the order given.
        for (final DecoderPreset preset : presets) {
            menu.add(createDecoderMenuItem(preset));
        }

        // The same popup listener goes on the scroll pane as well as the table, so the menu can
        // also open outside the table's rows.
        final PopupMouseListener popupListener = new PopupMouseListener(menu);
        table.addMouseListener(popupListener);
        scrollPane.addMouseListener(popupListener);
        table.getTableHeader().addMouseListener(new DoubleClickAdapter((Consumer<MouseEvent>) this::onHeaderClick));
    }

    void onHeaderClick(final MouseEvent event) {
        final Point point = event.getPoint();
        // The view column is converted to a model index, so a moved column is still recognised. A
        // point outside every column gives -1, which this conversion returns unchanged, so nothing
        // toggles. Only model columns 0 and 1, use and number, toggle the filter.
        final int column = table.convertColumnIndexToModel(table.columnAtPoint(point));
        if (column == 0 || column == 1) {
            toggleFilter();
        }
    }

    private JMenuItem createDecoderMenuItem(final DecoderPreset preset) {
        final JMenuItem item = new JMenuItem(preset.getName());
        item.putClientProperty(DECODER_CONFIG_KEY, preset);
        item.addActionListener(itemMenuListener);
        return item;
    }

    /**
     * Merges entries into the current items rather than replacing them; see
     * ItemTableModel2.loadItems.
     */
    final void loadItems(final ImmutableList entries) {
        model.loadItems(entries);
    }

    ///////////////////////////////////////////////////////
    ///  ACTIONS
    ///////////////////////////////////////////////////////

    private void deleteSelected() {
        // Selected view rows are passed unchanged; the model maps them through the filter when one
        // is active.
        final int[] rows = table.getSelectedRows();
        model.clearRows(rows);
    }

    private void copySelected() {
        final int[] rows = table.getSelectedRows();
        // With nothing selected the clipboard keeps its old content.
        if (rows.length == 0) {
            return;
        }

        // Only used items are written, so a selection of unused rows copies empty text.
        final String text = model.toText(rows);
        ClipboardUtil.getInstance().copyText(text);
    }

    private void pasteItems() {
        // Surrounding whitespace is trimmed first; fromText returns at once on empty text.
        final String text = ClipboardUtil.getInstance().pasteText().trim();

        model.fromText(text);
    }

    ///////////////////////////////////////////////////////
    ///  ACTIONS
    ///////////////////////////////////////////////////////

    public void toggleFilter() {
        model.toggleFilter();
    }

    ///////////////////////////////////////////////////////
    ///  EVENTS
    ///////////////////////////////////////////////////////

    public void onAttach() {
    }

    ///////////////////////////////////////////////////////
    ///  STATE
    ///////////////////////////////////////////////////////

    @Override
    public void addChangeListener(final ChangeListener listener) {
        super.addChangeListener(listener);
        // The same listener is handed to the model, so changes made in the table reach it as well
        // as form changes.
        model.setChangeListener(listener);
    }

    public void setPanelEnabled(final boolean enabled) {
        setFormEnabled(enabled);
        table.setEnabled(enabled);
    }

    public void setPanelVisible(final boolean visible) {
        super.setPanelVisible(visible);
        table.setVisible(visible);
    }

    public void clearAll() {
        // Clears every item without a change notification, unlike deleting rows.
        model.resetAll();
    }

    /**
     * Returns a configuration of the current state.
     */
    public DecoderConfig exportConfiguration() {
        // An open cell editor is removed without committing its value, so the export holds only
        // what the model already has.
        table.removeEditor();
        return model.toConfiguration();
    }

    public void importConfiguration(final DecoderConfig c) {
        // Replaces all items; like clearAll, this sends no change notification.
        model.fromConfiguration(c);
    }

    public void setItemCount(final int targetCount) {
        // Growing adds unused items numbered on from the current count; shrinking drops the items
        // past the new count.
        model.setItemCount(targetCount);
    }

    /////////////////////////////////////////
    ///    Configurable
    /////////////////////////////////////////

    @Override
    public void loadState(final ConfigElement parent) {
        if (parent != null) {
            // A null parent keeps the current column widths.
            ViewState.restoreColumnWidths(table, parent.getChild(CONFIG_KEY, false));
        }
    }

    @Override
    public void saveState(final ConfigElement parent) {
        // Unlike loadState, saving needs a parent.
        Preconditions.checkNotNull(parent, "node");
        ViewState.saveColumns(table, parent.getChild(CONFIG_KEY, true));
    }
}
