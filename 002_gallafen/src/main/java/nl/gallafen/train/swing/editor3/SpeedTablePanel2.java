/*
 * Edits a table of speed values per speed step, with a speed slider given the same
 * SpeedTableModel. The table has one speed column, or one per direction in wide mode. Model
 * changes are passed on through fireStateChanged. A change to the shared number settings reformats
 * the cells through refreshFromSettings. Shortcut keys and a popup menu delete, copy and paste
 * rows as tab-separated text and select every nth step. A highlighted cell marks the active step
 * and direction, and dispose detaches the settings listener.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Collection;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.clipboard.ClipboardHelper;
import nl.gallafen.swing.spinner.NumberSpinner;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.swing.SpeedSlider;
import nl.gallafen.util.event.UpdateListener;

public final class SpeedTablePanel2 extends nl.gallafen.swing.AbstractPanel implements nl.gallafen.util.prefs.PreferenceAware {
    /**
     * Gives unitSettings two decimal places; the spinner editor and the speed cell renderer both
     * format with unitSettings.
     */
    private static final NumberFormat decimalFormat = nl.gallafen.swing.text.NumberFormats.create("##,##0.00");
    private static final String speedStepUnit = nl.gallafen.util.Messages.get("speed.step.short");
    /**
     * Client property key under which each select-every-nth menu item stores its interval, read
     * back by selectXListener.
     */
    private static final String selectValueKey = "select-value";
    private final SpeedDataTable table;
    private final SpeedSlider speedSlider;
    private final SpeedTableModel tableModel;
    private final nl.gallafen.swing.format.NumberEnumFormatter settings;
    private final nl.gallafen.swing.format.NumberEnumFormatter unitSettings;
    private final ChangeListener settingsListener;
    private Color color;
    private Icon icon;
    /**
     * A value of -1 means no cell is highlighted; highlightRow and highlightColumn are changed
     * only together, in highlightCell.
     */
    private int highlightRow = -1;
    private int highlightColumn = -1;

    public SpeedTablePanel2(nl.gallafen.swing.format.NumberEnumFormatter settings, boolean singleValueOnly) {
        this.settings = settings;
        // A copy of the settings with the decimal format; refreshFromSettings keeps its unit in
        // step with settings.
        unitSettings = settings.withFormat(decimalFormat);
        tableModel = new SpeedTableModel();
        table = new SpeedDataTable(this, tableModel);
        speedSlider = new SpeedSlider(settings, 0.0f, 10.0f);
        speedSlider.setModel(tableModel);
        speedSlider.setUnitLabel(speedStepUnit);
        configureTable(singleValueOnly);
        // Kept in a field so that dispose can remove exactly this listener from settings.
        settingsListener = (evt) -> {
            refreshFromSettings();
        };
        this.settings.addChangeListener(settingsListener);
        // Model changes are forwarded to this panel's change listeners, which is where listeners
        // added through addListener are registered.
        tableModel.setChangeListener((e) -> {
            fireStateChanged();
        });
    }

    /**
     * The listener hears of every change of the speed values.
     */
    public void addListener(UpdateListener listener) {
        addChangeListener(listener);
    }

    public void removeListener(UpdateListener listener) {
        removeChangeListener(listener);
    }

    private void configureTable(boolean singleColumn) {
        // Cell editor for Float cells, ranging from 0 to 999 in steps of 1; its row height becomes
        // the table row height so the editor fits a row.
        NumberSpinner unitScale = NumberSpinner.create(null, 0.0f, 999.0f, 1.0f, 0.0f, unitSettings);
        StepCellRenderer notifier = new StepCellRenderer(this, 0);
        SpeedCellRenderer cellRenderer = new SpeedCellRenderer(this, unitSettings, Float.class, 4, " " + nl.gallafen.util.units.Units.getSymbol());
        table.setColumnRenderer(new SpeedHeaderRenderer(this, table));
        table.setColumnRenderer(notifier);
        table.setColumnRenderer(cellRenderer);
        table.setDefaultEditor(Float.class, unitScale.getCellEditor());
        table.setRowHeight(unitScale.getRowHeight());
        table.setSurrendersFocusOnKeystroke(true);
        // A single-column panel allows only one selected row, so delete, copy and select-every-nth
        // then act on at most one row.
        table.setSelectionMode(singleColumn ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.fitColumnWithMin(0, 40);
        // The starting width follows the model's current column count; setWideMode recomputes it
        // later.
        updateViewportSize(tableModel.getColumnCount());
        JPanel panel = getContentPanel();
        panel.setLayout(new BorderLayout());
        // The vertical scroll bar is always there, so the panel keeps its width when a table of
        // steps is loaded.
        panel.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.WEST);
        panel.add(speedSlider, BorderLayout.CENTER);
        installActions();
    }

    private void updateViewportSize(int numValues) {
        // first column holds the step number, every further column a speed value
        int totalWidth = 40;
        for (int i = 1; i < numValues; i++) {
            totalWidth += 100;
        }
        table.setPreferredScrollableViewportSize(new Dimension(totalWidth, 300));
    }

    private void installActions() {
        ToolAction delete = new ToolAction("edit.delete", "trash", this::deleteSelectedRows);
        ToolAction copy = new ToolAction("edit.copy", "copy", this::copySelection);
        ToolAction paste = new ToolAction("edit.paste", "paste", this::pasteClipboard);
        ToolAction selectAll = new ToolAction("item.select.all", this::selectAll);
        // One listener serves every select-every-nth item; an item without a Number property is
        // ignored.
        ActionListener selectXListener = (evt) -> {
            Object prop = ((JMenuItem) evt.getSource()).getClientProperty(selectValueKey);

            if (prop instanceof Number) {
                selectEveryNth(((Number) prop).intValue());
            }
        };
        InputMap im = table.getInputMap();
        ActionMap am = table.getActionMap();
        int modifier = InputModifiers.getShortcutMask();

        // Each action is registered in the action map and bound to its key in the input map, so
        // the shortcuts work while the table has focus.
        ToolAction.register(am, delete);
        ToolAction.register(am, copy);
        ToolAction.register(am, paste);
        ToolAction.register(am, selectAll);
        ToolAction.bind(im, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delete);
        ToolAction.bind(im, KeyStroke.getKeyStroke(KeyEvent.VK_C, modifier), copy);
        ToolAction.bind(im, KeyStroke.getKeyStroke(KeyEvent.VK_V, modifier), paste);
        ToolAction.bind(im, KeyStroke.getKeyStroke(KeyEvent.VK_A, modifier), selectAll);
        // Backspace triggers the same delete action as the Delete key.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), delete);

        JPopupMenu menu = new JPopupMenu();
        menu.add(delete);
        menu.add(copy);
        menu.add(paste);
        menu.addSeparator();
        menu.add(selectAll);
        // Select-every-nth items for intervals 2, 3, 4, 5, 6, 8 and 10; selectAll uses interval 1.
        menu.add(createSelectItem(2, selectXListener));
        menu.add(createSelectItem(3, selectXListener));
        menu.add(createSelectItem(4, selectXListener));
        menu.add(createSelectItem(5, selectXListener));
        menu.add(createSelectItem(6, selectXListener));
        menu.add(createSelectItem(8, selectXListener));
        menu.add(createSelectItem(10, selectXListener));
        table.addMouseListener(new nl.gallafen.swing.popup.PopupMouseListener(menu));
    }

    public void dispose() {
        // Removes the listener added in the constructor; after dispose, changes to the settings no
        // longer reach this panel.
        settings.removeChangeListener(settingsListener);
        tableModel.clearValues();
    }

    private void refreshFromSettings() {
        unitSettings.setValue(settings.getUnit());
        // Copying the unit alone changes no cell values, so a data-changed event is fired to
        // redraw the cells in the new unit.
        tableModel.fireDataChanged();
    }

    final void deleteSelectedRows() {
        // Clears every speed value of each selected row by setting it to null; the rows themselves
        // stay.
        int[] selection = table.getSelectedRows();
        int valueCount = tableModel.getSpeedCount();

        for (int i = 0; i < selection.length; i++) {
            int row = selection[i];

            for (int j = 0; j < valueCount; j++) {
                tableModel.setValue(row, j, null);
            }
        }
    }

    final void copySelection() {
        int[] selection = table.getSelectedRows();
        int selectionLength = selection.length;

        if (selectionLength == 0) {
            return;
        }
        final int valueCount = tableModel.getSpeedCount();
        StringBuilder buffer = new StringBuilder(selectionLength * 10);

        for (int i = 0; i < selectionLength; i++) {
            if (i > 0) {
                buffer.append('\n');
            }
            int row = selection[i];
            // Each line starts with the row index so that pasting writes the values back to the
            // same step.
            buffer.append(row);

            for (int j = 0; j < valueCount; j++) {
                Number val = tableModel.getValue(row, j);
                buffer.append('\t');

                // A missing value leaves an empty field, e.g. row 3 holding 1.5 and null copies as
                // "3\t1.5\t".
                if (val != null) {
                    buffer.append(val);
                }
            }
        }
        ClipboardHelper clipboard = ClipboardHelper.getInstance();
        clipboard.setText(buffer.toString());
    }

    final void pasteClipboard() {
        ClipboardHelper clipboard = ClipboardHelper.getInstance();
        String text = clipboard.getText().trim();

        if (text.isEmpty()) {
            return;
        }
        int valueCount = tableModel.getSpeedCount();
        // Accepts both \n and \r\n line ends.
        String[] lines = text.split("\\r?\\n");

        // each line: step number followed by tab separated speed values
        for (String line : lines) {
            String[] values = line.split("\\t");
            int fieldCount = values.length;

            // A line needs at least a step and one value; a step that fails to parse becomes 0
            // and, like step 0, is skipped.
            if (fieldCount > 1) {
                int row = nl.gallafen.util.ValueParser.parseInt(values[0].trim(), 0);

                if (row > 0) {
                    // Extra fields beyond the speed columns are ignored, e.g. "5\t2.0\t3.0\t4.0"
                    // with two columns sets only 2.0 and 3.0 on step 5.
                    int j = Math.min(fieldCount - 1, valueCount);

                    for (int i = 0; i < j; i++) {
                        float val = nl.gallafen.util.ValueParser.parseFloat(values[i + 1].trim(), Float.NaN);

                        // Unparsable values become NaN and leave that cell unchanged instead of
                        // clearing it.
                        if (!Float.isNaN(val)) {
                            tableModel.setValue(row, i, val);
                        }
                    }
                }
            }
        }
    }

    private static JMenuItem createSelectItem(int everyNth, ActionListener listener) {
        Integer nth = everyNth;
        String label = nl.gallafen.util.Messages.get("item.select.x", nth);
        JMenuItem menuItem = new JMenuItem(label);
        menuItem.putClientProperty(selectValueKey, nth);
        menuItem.addActionListener(listener);
        return menuItem;
    }

    private void selectAll() {
        selectEveryNth(1);
    }

    final void selectEveryNth(int n) {
        int tableRowCount = table.getRowCount();
        ListSelectionModel selectionModel = table.getSelectionModel();
        // The old selection is dropped first, so the result holds only every nth row.
        selectionModel.clearSelection();

        // counts down from the last row; row 0 is never selected
        for (int row = tableRowCount - 1; row > 0; row -= n) {
            selectionModel.addSelectionInterval(row, row);
        }
    }

    public void setRowCount(int maxStep) {
        tableModel.setMaxStep(maxStep);
    }

    public boolean hasMultipleColumns() {
        // More than one speed value per step means a separate backward column.
        return tableModel.getSpeedCount() > 1;
    }

    public void setWideMode(boolean dualSpeed) {
        // The viewport is 240 pixels wide for two speed columns and 140 for one, and validate
        // re-lays out the panel at the new width.
        tableModel.setDirection(dualSpeed);

        if (dualSpeed) {
            updateViewportSize(3);
        } else {
            updateViewportSize(2);
        }
        getContentPanel().validate();
    }

    final Color getColor() {
        return color;
    }

    final Icon getIcon() {
        return icon;
    }

    public void setHighlight(Icon newIcon, Color newColor) {
        // Fires an update only when the icon or color actually changes, and only for the
        // highlighted cell; with no highlight (row -1) nothing is fired.
        if (icon != newIcon || color != newColor) {
            icon = newIcon;
            color = newColor;

            if (highlightRow >= 0) {
                tableModel.fireTableCellUpdated(highlightRow, highlightColumn);
            }
        }
    }

    final boolean isCellHighlighted(int row, int col) {
        return highlightRow == row && highlightColumn == col;
    }

    final void highlightCell(int row, int col) {
        // Repaints only when the highlighted cell moves, because both the old and new cells must
        // be redrawn.
        if (highlightRow != row || highlightColumn != col) {
            highlightRow = row;
            highlightColumn = col;
            table.repaint();
        }
    }

    public void setActiveRow(int step, Direction2 direction) {
        // A step at or below 0 with no movement clears the highlight; a moving direction at step 0
        // still highlights row 0.
        if (step <= 0 && !direction.isMoving()) {
            highlightCell(-1, -1);
        } else {
            // Uses table column indexes, where the step column is 0, so the backward column is 2;
            // valueAt and setValueAt use speed-value indexes 0 and 1 instead.
            int column = hasMultipleColumns() && direction.isBackward() ? 2 : 1;
            highlightCell(step, column);
        }
    }

    public void setPanelEnabled(boolean enabled) {
        setContentEnabled(enabled);
        table.setEnabled(enabled);
        speedSlider.setEnabled(enabled);
    }

    public boolean hasData() {
        return tableModel.isDirty();
    }

    public void reset() {
        tableModel.clearValues();
    }

    public void apply() {
        tableModel.markClean();
    }

    public SpeedTable valueForDirection(Direction2 direction) {
        SpeedTable value;

        switch (direction) {
            case FORWARD:
                value = tableModel.seriesAt(0);
                break;
            case BACKWARD:

                // Without a separate backward column, BACKWARD yields null rather than the forward
                // series.
                if (tableModel.getSpeedCount() > 1) {
                    value = tableModel.seriesAt(1);
                } else {
                    value = null;
                }
                break;
            default:
                // Any other direction returns the whole model as one series.
                value = tableModel.toSeries();
        }
        return value;
    }

    public void setValues(SpeedTable normalValues, SpeedTable reverseValues) {
        // Wide mode is switched on before the series are set, and a null reverse table is still
        // passed as the second series.
        setWideMode(reverseValues != null);
        tableModel.setSeries(new SpeedTable[]{normalValues, reverseValues});
    }

    public float valueAt(int step, Direction2 direction) {
        // Steps outside the model rows read as 0, and so does an empty cell.
        if (step < 0 || step >= tableModel.getStepRowCount()) {
            return 0.0f;
        } else {
            int column = tableModel.getSpeedCount() > 1 && direction.isBackward() ? 1 : 0;
            Number value = tableModel.getValue(step, column);
            return value != null ? value.floatValue() : 0.0f;
        }
    }

    public void setValueAt(int step, float value, Direction2 direction) {
        // Steps outside the model rows are ignored without error.
        if (step >= 0 && step < tableModel.getStepRowCount()) {
            int column = tableModel.getSpeedCount() > 1 && direction.isBackward() ? 1 : 0;
            tableModel.setValue(step, column, value);
        }
    }

    public void selectRow(int step) {
        // An out-of-range step clears the selection instead of keeping the old one.
        if (step >= 0 && step < table.getRowCount()) {
            table.getSelectionModel().setSelectionInterval(step, step);
        } else {
            table.getSelectionModel().clearSelection();
        }
    }

    public ListSelectionModel getSelectionModel() {
        return table.getSelectionModel();
    }

    public void addSelectedValues(Collection waitTimeSteps, int numSteps) {
        ListSelectionModel selectionModel = getSelectionModel();
        int minIdx = selectionModel.getMinSelectionIndex();
        int maxIdx = selectionModel.getMaxSelectionIndex();

        // Nothing is added when no row is selected.
        if (minIdx < 0 || maxIdx < 0) {
            return;
        }
        int anchorIndex = selectionModel.getAnchorSelectionIndex();
        int leadIdx = selectionModel.getLeadSelectionIndex();

        // follow the direction in which the selection was made
        if (leadIdx < anchorIndex || leadIdx == minIdx) {
            for (int i = maxIdx; i >= minIdx; --i) {
                if (i > 0 && selectionModel.isSelectedIndex(i)) {
                    addCopies(waitTimeSteps, i, numSteps);
                }
            }
        } else {
            for (int i = minIdx; i <= maxIdx; ++i) {
                if (i > 0 && selectionModel.isSelectedIndex(i)) {
                    addCopies(waitTimeSteps, i, numSteps);
                }
            }
        }
    }

    /**
     * Adds the same boxed step num times, so num = 0 adds nothing.
     */
    private static void addCopies(Collection collection, int item, int num) {
        Integer itemObj = item;

        for (int i = 0; i < num; ++i) {
            collection.add(itemObj);
        }
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    @Override
    public void loadPreferences(nl.gallafen.common.config.ConfigElement settings) {
        // The table state is loaded from the given node itself, not from a child node.
        nl.gallafen.swing.prefs.TableStateStore.load(table, settings);
    }

    @Override
    public void savePreferences(nl.gallafen.common.config.ConfigElement settings) {
        nl.gallafen.swing.prefs.TableStateStore.save(table, settings);
    }

    /**
     * The same as {@link #valueForDirection(Direction2)}.
     */
    public SpeedTable getTable(Direction2 direction) {
        return valueForDirection(direction);
    }

    /**
     * The same as {@link #valueForDirection(Direction2)}.
     */
    public SpeedTable getSpeedTable(Direction2 direction) {
        return valueForDirection(direction);
    }

    /**
     * The same as {@link #setValues(SpeedTable, SpeedTable)}.
     */
    public void setSpeedTable(SpeedTable normalValues, SpeedTable reverseValues) {
        setValues(normalValues, reverseValues);
    }

    /**
     * The same as {@link #setRowCount(int)}.
     */
    public void setSpeedSteps(int maxStep) {
        setRowCount(maxStep);
    }

    /**
     * The same as {@link #setRowCount(int)}.
     */
    public void setStepCount(int maxStep) {
        setRowCount(maxStep);
    }

    /**
     * @return whether the table holds a speed column for each direction
     */
    public boolean isDirectionSpecific() {
        return hasMultipleColumns();
    }

    /**
     * @return whether the table holds a speed column for each direction
     */
    public boolean isDirectional() {
        return hasMultipleColumns();
    }

    /**
     * The same as {@link #reset()}.
     */
    public void clear() {
        reset();
    }

    /**
     * The same as {@link #setPanelEnabled(boolean)}.
     */
    public void setEnabled(boolean enabled) {
        setPanelEnabled(enabled);
    }

    /**
     * The same as {@link #setPanelEnabled(boolean)}.
     */
    public void setEditable(boolean editable) {
        setPanelEnabled(editable);
    }

    /**
     * The same as {@link #dispose()}.
     */
    public void release() {
        dispose();
    }

    /**
     * The same as {@link #loadPreferences(nl.gallafen.common.config.ConfigElement)}.
     */
    public void applyNode(nl.gallafen.common.config.ConfigElement settings) {
        loadPreferences(settings);
    }

    /**
     * The same as {@link #loadPreferences(nl.gallafen.common.config.ConfigElement)}.
     */
    public void restoreState(nl.gallafen.common.config.ConfigElement settings) {
        loadPreferences(settings);
    }

    /**
     * The same as {@link #savePreferences(nl.gallafen.common.config.ConfigElement)}.
     */
    public void writeNode(nl.gallafen.common.config.ConfigElement settings) {
        savePreferences(settings);
    }

    /**
     * The same as {@link #savePreferences(nl.gallafen.common.config.ConfigElement)}.
     */
    public void storeState(nl.gallafen.common.config.ConfigElement settings) {
        savePreferences(settings);
    }
}
