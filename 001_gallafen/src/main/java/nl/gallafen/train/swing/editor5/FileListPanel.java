/*
 * Shows a device directory as a filterable, sortable table and tracks which file is selected.
 * Listings are requested from the FileDevice and come back through FileListEventListener into
 * onDirectoryLoaded, which stores the entries; applyFilter then rebuilds the visible rows.
 * Selecting a file row sets selection and, with a controller, loads that file into the ValueEditor
 * and asks the device for its content. Activating a row either enters a directory or reports the
 * file to the selection listener. The two factories give two modes, a previewing ValueEditor
 * controller or a FileNamePanel2 for typing a name, and dispose detaches the device listener.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.time.Instant;
import java.util.function.Consumer;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import nl.gallafen.io.SortMode;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.EntryFilter;
import nl.gallafen.io.ExtensionEntryFilter;
import nl.gallafen.io.FileEntry;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.labels.InstantRenderer;
import nl.gallafen.swing.labels.NodeRenderer;
import nl.gallafen.swing.labels.ByteSizeRenderer;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.train.listener2.SignalListener;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public final class FileListPanel extends FormPanel implements Configurable {

    private static final String FILE_KEY = "file";
    /**
     * Default filter, which hides hidden entries; a controller replaces it with an extension
     * filter in initComponents.
     */
    private static final EntryFilter NOT_HIDDEN_FILTER = item -> !item.isHidden();

    /**
     * Controller mode: there is no name field, and the editor component sits below the table to
     * preview the selected file.
     */
    public static FileListPanel createForController(FileDevice device, ValueEditor controller) {
        return new FileListPanel(device, controller, null);
    }

    /**
     * Name mode: the user types a file name, which getCurrentPath joins to the current directory.
     */
    public static FileListPanel createForDirectory(FileDevice device, FileType base) {
        return new FileListPanel(device, null, new FileNamePanel2(base));
    }

    private final FileNamePanel2 fileNamePanel;
    private final PathBar pathBar;
    private final JLabel countLabel;
    private final JTextField filterField;

    private final FileTableModel tableModel;
    private final SizedTable table;
    private final JScrollPane scrollPane;
    private final FileDevice device;
    private final SignalListener deviceListener;
    private final ValueEditor controller;

    /**
     * Receives the FileEntry of a file row opened by Enter, Space or double click; may be null, in
     * which case nothing is reported.
     */
    private Consumer selectionListener;
    private EntryFilter filter = NOT_HIDDEN_FILTER;
    private SortMode sortMode;
    /**
     * Unfiltered listing of the current directory; applyFilter derives the table rows from it.
     */
    private ImmutableList files = ImmutableList.empty();
    /**
     * Null stands for the device root, which gets no parent-directory row.
     */
    private FileLocation directory = null;
    /**
     * Selected file, or null when a directory row or nothing is selected; applyFilter uses it to
     * reselect the file after a reload.
     */
    private FileLocation selection = null;

    private FileListPanel(FileDevice device, ValueEditor controller, FileNamePanel2 fileNamePanel) {
        super(new BorderLayout());
        this.device = device;
        this.controller = controller;
        // With a controller, the initial sort mode is the SortMode constant named like the file
        // type's attribute kind; Enum.valueOf throws if no such constant exists.
        sortMode = controller != null ? SortMode.valueOf(controller.getFileType().getAttributeKind().name()) : SortMode.NONE;
        this.fileNamePanel = fileNamePanel;
        pathBar = new FileListPathBar(this);
        countLabel = new JLabel();
        filterField = new JTextField(8);
        tableModel = new FileTableModel();
        table = new SizedTable(tableModel);
        scrollPane = new JScrollPane(table);
        // The device listener is registered only after every component exists, as its callbacks
        // touch the table and labels.
        initComponents();
        deviceListener = new FileListEventListener(this);
        this.device.addListener(deviceListener);
    }

    private void initComponents() {
        // The order of adding fixes model indices 0, 1 and 2, which fitColumnToValueMin below
        // refers to.
        tableModel.add(new NameColumn4(this, "file.name.short"));
        tableModel.add(new SizeColumn(this, "file.size"));
        tableModel.add(new ModifiedColumn(this, "file.date.modified"));
        table.setColumnRenderer(new NodeRenderer());
        table.setColumnRenderer(new ByteSizeRenderer());
        table.setColumnRenderer(new InstantRenderer());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each column is sized from a sample value: a prototype entry, a 1023 byte size and the
        // current time.
        table.fitColumnToValueMin(0, FileEntry.PROTOTYPE, 240);
        table.fitColumnToValueMin(1, 1023L, 60);
        table.fitColumnToValueMin(2, Instant.now(), 120);
        // Double click opens the row
        table.addMouseListener(new RowClickListener(this));
        // Selection listener
        table.getSelectionModel().addListSelectionListener(new SelectionListener2(this));
        // Double click on a column header sorts by that column
        table.getTableHeader().addMouseListener(new HeaderClickListener2(this));
        filterField.getDocument().addDocumentListener(new FilterListener(this));
        filterField.addKeyListener(new FileListKeyAdapter(this));
        // An extension filter for the controller's file type replaces the default hidden-entry
        // filter.
        if (controller != null) {
            FileType file = controller.getFileType();
            filter = new ExtensionEntryFilter(file);
        }

        // Key bindings on the table: Enter and Space open the row, Backspace goes up, Left and
        // Right step the editor's preview, and Delete clears the selection and re-lists.
        NamedAction selectAction = new RunnableAction("file.select", this::openSelected);
        NamedAction upAction = new RunnableAction("file.dir.up", this::goUp);
        NamedAction reloadAction = new RunnableAction("file.dir.reload", this::resetSelection);
        NamedAction previousAction = new RunnableAction("preview.previous", this::previewPrevious);
        NamedAction nextAction = new RunnableAction("preview.next", this::previewNext);
        ActionMap actionMap = table.getActionMap();
        InputMap inputMap = table.getInputMap();
        // Each action object serves as its own ActionMap key, which the InputMap entries below
        // point to.
        actionMap.put(selectAction, selectAction);
        actionMap.put(upAction, upAction);
        actionMap.put(reloadAction, reloadAction);
        actionMap.put(previousAction, previousAction);
        actionMap.put(nextAction, nextAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), selectAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), upAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), previousAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), nextAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), reloadAction);
        Font font = table.getFont();
        // Rows are at least 20 pixels tall, taller when the font's line height needs more.
        table.setRowHeight(Math.max(table.getFontMetrics(font).getHeight(), 20));
        table.setViewportRowCount(16);

        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.add(countLabel, BorderLayout.WEST);
        filterPanel.add(pathBar.getComponent(), BorderLayout.CENTER);
        filterPanel.add(filterField, BorderLayout.EAST);

        JPanel contentPanel = getPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        contentPanel.add(filterPanel, BorderLayout.NORTH);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        // At most one of the two south components exists, matching the two factory methods.
        if (fileNamePanel != null) {
            contentPanel.add(fileNamePanel.getComponent(), BorderLayout.SOUTH);
        } else if (controller != null) {
            contentPanel.add(controller.getEditorComponent(), BorderLayout.SOUTH);
        }
    }

    /**
     * x is a pixel position in the header; the view column there is converted to a model column so
     * that reordered columns still sort correctly, and a position outside any column gives -1 and
     * is ignored.
     */
    final void sortByColumn(int x) {
        int columnIndexAtX = table.getColumnModel().getColumnIndexAtX(x);
        int columnIndex = table.convertColumnIndexToModel(columnIndexAtX);

        if (columnIndex >= 0) {
            // Every column added in initComponents extends SortableColumn, so this cast holds.
            SortableColumn column = (SortableColumn) tableModel.getColumn(columnIndex);
            SortMode mode = column.getSortMode();

            if (mode != null) {
                setSortMode(mode);
            }
        }
    }

    private void previewNext() {
        if (controller != null) {
            controller.showNext();
        }
    }

    private void previewPrevious() {
        if (controller != null) {
            controller.showPrevious();
        }
    }

    /**
     * Rows are re-sorted only when the mode actually changes, so double-clicking the active column
     * again does nothing.
     */
    private void setSortMode(SortMode newSortMode) {
        if (sortMode != newSortMode) {
            sortMode = newSortMode;
            tableModel.sort(newSortMode);
        }
    }

    /**
     * Stops device signals from reaching this panel and closes the controller; call it when the
     * panel is discarded.
     */
    public void dispose() {
        device.removeListener(deviceListener);
        if (controller != null) {
            controller.close();
        }
    }

    public void setSelectionListener(Consumer listener) {
        selectionListener = listener;
    }

    /**
     * Empties the table at once; rows return when the device answers through onDirectoryLoaded.
     */
    public final void refresh() {
        tableModel.clearAll();
        device.requestListing(directory);
    }

    final void onDirectoryLoaded(FileLocation loadedDirectory, ImmutableList newFiles) {
        // A listing for a directory the user has already left is dropped, so a late reply cannot
        // overwrite the current view.
        if (FileLocation.isSame(directory, loadedDirectory)) {
            files = newFiles;
            applyFilter();
        }
    }

    final void onItemChanged(FileLocation target, Object value) {
        // Content reaches the editor only when it belongs to the file the editor currently shows.
        if (controller != null && FileLocation.isSame(target, controller.getPath())) {
            controller.load(target, value);
        }
    }

    /**
     * Rebuilds the rows from files: a parent-directory row unless at the root, every accepted
     * directory whatever the filter text, and accepted files whose name contains the text
     * case-insensitively. The count label counts only those matching files. It then selects the
     * remembered file's row, else a text match, else row 0.
     */
    final void applyFilter() {
        CircularArrayDeque visible = CircularArrayDeque.create();
        if (directory != null) {
            visible.add(FileEntry.PARENT_DIR);
        }
        int matches = 0;
        String text = filterField.getText().toLowerCase();
        for (FileEntry item : (Iterable<FileEntry>) files) {
            if (filter.accept(item)) {
                if (item.isDirectory()) {
                    visible.add(item);
                } else if (text.isEmpty() || item.getName().toLowerCase().contains(text)) {
                    visible.add(item);
                    matches++;
                }
            }
        }
        visible.sort(sortMode);

        tableModel.addAll(visible);
        countLabel.setText("#" + matches);
        FileLocation selected = selection;
        // The remembered file is only searched for when it lies in the directory being shown.
        if (selected != null && EqualityHelper.areEqual(selected.getParent(), directory)) {
            String selectedName = selected.getName();
            int index = 0;
            for (FileEntry item : (Iterable<FileEntry>) visible) {
                if (item.getName().equals(selectedName)) {
                    table.selectRow(index);
                    return;
                }
                index++;
            }
        }
        // Needs at least three characters: for "ab" this search is skipped and row 0 is selected,
        // while for "abc" the first row whose name contains "abc" is chosen, which may be a
        // directory.
        if (text.length() > 2) {
            int index = 0;
            for (FileEntry item : (Iterable<FileEntry>) visible) {
                if (item.getName().toLowerCase().contains(text)) {
                    table.selectRow(index);
                    return;
                }
                index++;
            }
        }
        // Fallback when neither the remembered file nor a text match was found.
        table.selectRow(0);
    }

    /**
     * Runs once a selection change settles. A directory row clears the selection and empties the
     * editor; a file row whose name differs from the current selection becomes the new selection,
     * and with a controller the editor gets the path without a value while the device is asked for
     * the content.
     */
    void updateSelection() {
        int selectedRow = table.getSelectedRow();

        // No selected row, as in an empty table, leaves all state unchanged.
        if (selectedRow >= 0) {
            FileEntry item = (FileEntry) tableModel.getRow(selectedRow);

            if (item.isDirectory()) {
                selection = null;
                if (controller != null) {
                    controller.load(null, null);
                }
            } else {
                String name = item.getName();
                if (selection == null || !selection.getName().equals(name)) {
                    selection = FileLocation.child(directory, item.getName());
                    if (controller != null) {
                        controller.load(selection, null);
                        device.requestContent(selection);
                    }
                }
            }
        }
    }

    /**
     * Uses the lowest selected index; at row 0 or with no selection nothing happens.
     */
    void selectPrevious() {
        int minSelectionIndex = table.getSelectionModel().getMinSelectionIndex();

        if (minSelectionIndex > 0) {
            table.selectRow(minSelectionIndex - 1);
        }
    }

    void selectNext() {
        int minSelectionIndex = table.getSelectionModel().getMinSelectionIndex();

        // Needs a selection and a following row, so the last row stays selected.
        if (minSelectionIndex >= 0 && minSelectionIndex + 1 < table.getRowCount()) {
            table.selectRow(minSelectionIndex + 1);
        }
    }

    /**
     * At the root, where directory is null, there is nothing above and Backspace does nothing.
     */
    private void goUp() {
        if (directory != null) {
            enterDirectory(directory.getParent());
        }
    }

    final void openSelected() {
        int index = table.getSelectedRow();
        if (index >= 0) {
            activateRow(index);
        }
    }

    void onRowDoubleClick(Point point) {
        int index = table.rowAtPoint(point);
        if (index >= 0) {
            activateRow(index);
        }
    }

    /**
     * A directory row, the parent-directory row included, is resolved against the current
     * directory and entered; a file row fills the name field in name mode and goes to the
     * selection listener.
     */
    private void activateRow(int index) {
        FileEntry stamped = (FileEntry) tableModel.getRow(index);
        if (stamped.isDirectory()) {
            enterDirectory(stamped.resolve(directory));
        } else {
            if (fileNamePanel != null) {
                fileNamePanel.setName(stamped.getName());
            }
            if (selectionListener != null) {
                selectionListener.accept(stamped);
            }
        }
    }

    /**
     * The editor's current value, or null in name mode.
     */
    public Object getContext() {
        return controller != null ? controller.getValue() : null;
    }

    /**
     * In name mode the typed name, with the extension applied by FileNamePanel2, is joined to the
     * current directory, and an empty result gives null; with a controller it is the selected
     * file.
     */
    public FileLocation getCurrentPath() {
        if (fileNamePanel != null) {
            String name = fileNamePanel.getName();
            return name.isEmpty() ? null : FileLocation.child(directory, name);
        } else {
            return selection;
        }
    }

    public FileLocation getDirectory() {
        return directory;
    }

    /**
     * Skips re-listing when target is already the shown directory.
     */
    public void setDirectory(FileLocation target) {
        if (!FileLocation.isSame(directory, target)) {
            enterDirectory(target);
        }
    }

    /**
     * Shows the directory containing selected and marks selected so applyFilter reselects it once
     * the listing arrives. The device is asked for its content only when value is null. selected
     * must not be null, as getParent is called on it.
     */
    public void loadDirectory(FileLocation selected, Object value) {
        FileLocation resolved = selected.getParent();
        directory = resolved;
        selection = selected;
        pathBar.setCurrent(resolved);
        tableModel.clearAll();
        device.requestListing(resolved);
        if (controller != null) {
            controller.load(selected, value);
            if (value == null) {
                device.requestContent(selected);
            }
        }
        if (fileNamePanel != null) {
            fileNamePanel.setName(selected.getName());
        }
    }

    /**
     * Always re-lists, even for the current directory; setDirectory is the variant that skips that
     * case.
     */
    public void enterDirectory(FileLocation target) {
        directory = target;
        pathBar.setCurrent(target);
        resetSelection();
    }

    /**
     * Clears all per-file state before the new listing arrives, so nothing from the old directory
     * stays selected or previewed.
     */
    private void resetSelection() {
        selection = null;
        tableModel.clearAll();
        device.requestListing(directory);
        if (controller != null) {
            controller.load(null, null);
        }
        if (fileNamePanel != null) {
            fileNamePanel.clear();
        }
    }

    /**
     * Compared by identity, so an equal but distinct filter object still triggers a rebuild.
     */
    public void setFilter(EntryFilter newFilter) {
        if (filter != newFilter) {
            filter = newFilter;
            applyFilter();
        }
    }

    @Override
    public void loadState(ConfigElement element) {
        // A null element leaves the default column widths.
        if (element != null) {
            ViewState.restoreColumnWidths(table, element.getChild(FILE_KEY, false));
        }
    }

    @Override
    public void saveState(ConfigElement element) {
        // Column state goes under the "file" child element, the same one loadState reads back.
        ViewState.saveColumns(table, element.getChild(FILE_KEY, true));
    }
}
