/*
 * Base panel for an editable table of PositionedRef rows, plus a button bar for row operations;
 * each row has an optional item, a position and an offset. Subclasses add columns through the
 * column helpers and supply createRow. The column classes read the shared base value back through
 * getBaseValue to derive remaining values. After setTracks and reset, syncSelection copies the
 * rows' distinct items into the shared ItemListModel. getSortedTracks returns one row per item,
 * ordered by position.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.file.NumberField;
import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.swing.persist.TableSettings;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PositionedRef;
import nl.gallafen.train.swing.model.list.ItemListModel;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListUtil;
import nl.gallafen.util.SetUtil;
import nl.gallafen.common.config.ConfigElement;

public abstract class PointTablePanel extends BasePanel {
    /**
     * Ascending position order, used by header clicks and by getSortedTracks; rows at 300, 50 and
     * 120 sort to 50, 120, 300.
     */
    private static Comparator distanceOrder = (Comparator<PositionedRef>) (first, second) -> Float.compare(first.getPosition(), second.getPosition());
    protected static final String arrowForward = " →";
    protected static final String arrowBackward = " ←";
    protected static final int rowHeight = 90;
    private final Class valueType;
    private final String configKey;
    private final ItemListModel selection;
    private final PointTableModel model;
    private final JScrollPane scrollPane;
    protected final SizedTable table;
    private final ButtonBar buttons;
    private final NumberField distanceField;
    private final FormattedRenderer floatEditor;
    /**
     * Reference point for the remaining-distance and remaining-offset columns, which show values
     * only while it is above zero.
     */
    private float baseValue;

    public PointTablePanel(LengthFormat lengthFormat, Class typeClass, String configKey, ItemListModel selection, boolean extraButtons) {
        super(new BorderLayout());
        this.valueType = typeClass;
        this.configKey = configKey;
        // One editor serves every Float cell, from -100 to 10000 in steps of 1, in the given
        // length unit.
        this.distanceField = NumberField.create(-100.0f, 10000.0f, 1.0f, 0.0f, lengthFormat);
        this.floatEditor = new FormattedRenderer(lengthFormat, Float.class);
        this.selection = selection;
        this.model = new PointTableModel(this);
        this.table = new SizedTable(this.model);
        this.scrollPane = new JScrollPane(this.table);
        this.buttons = new PointButtonBar(this, extraButtons);
    }

    protected void buildUi() {
        this.table.setColumnRenderer(this.floatEditor);
        this.table.setDefaultEditor(Float.class, this.distanceField.getCellEditor());
        // The row operations below all act on one selected row.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.setViewportRowCount(8);
        this.table.getSelectionModel().addListSelectionListener(this::onSelectionChanged);
        // Any header click sorts by position, whichever column was clicked.
        this.table.getTableHeader().addMouseListener(new ClickListener((Consumer<MouseEvent>) event -> {
            sortRows();
        }));
        this.buttons.build();
        JPanel panel = getContentPanel();
        panel.add(this.scrollPane, "Center");
        panel.add(this.buttons.getComponent(), "East");
    }

    public final void repaintTable() {
        this.table.repaint();
    }

    private void onSelectionChanged(ListSelectionEvent event) {
        // Skips the intermediate events of a drag; the button bar is then told whether a row is
        // selected.
        if (!event.getValueIsAdjusting()) {
            this.buttons.setRowSelected(this.table.getSelectedRow() >= 0);
        }
    }

    protected final void clearRows() {
        this.model.clearRows();
    }

    protected final int rowCount() {
        return this.model.size();
    }

    protected PositionedRef getRow(int i) {
        return (PositionedRef) this.model.get(i);
    }

    protected final void setRow(int i, PositionedRef positionedRef) {
        this.model.set(i, positionedRef);
    }

    protected final void addColumn(Column column) {
        this.model.addColumn(column);
    }

    protected final void addReferenceColumn(String name) {
        addColumn(new ReferenceColumn(this, name, this.valueType));
    }

    protected final void addDistanceColumn(String name) {
        addColumn(new DistanceColumn(this, name));
    }

    protected final void addOffsetColumn(String name) {
        addColumn(new OffsetColumn(this, name));
    }

    protected final void addRemainingOffsetColumn(String name) {
        addColumn(new RemainingOffsetColumn(this, name));
    }

    protected final void addRemainingDistanceColumn(String name) {
        addColumn(new RemainingDistanceColumn(this, name));
    }

    public final float getBaseValue() {
        return this.baseValue;
    }

    public final void setBaseValue(float baseValue) {
        // An equal value skips the refresh. A new value fires a data change, so the derived
        // columns redraw with it.
        if (this.baseValue != baseValue) {
            this.baseValue = baseValue;
            this.model.fireTableDataChanged();
        }
    }

    public void reset() {
        // Sets the field directly rather than through setBaseValue, then empties the rows and
        // clears the selection list.
        this.baseValue = 0.0f;
        this.model.clear();
        syncSelection();
    }

    public void setControlsEnabled(boolean enabled) {
        this.table.setEnabled(enabled);
        this.buttons.setEnabled(enabled);
    }

    public final ItemListModel getSelection() {
        return this.selection;
    }

    @Override
    public final void addChangeListener(ChangeListener changeListener) {
        this.model.addChangeListener(changeListener);
    }

    public void sortRows() {
        this.model.sort(distanceOrder);
    }

    protected void moveUp() {
        int selectedRow = this.table.getSelectedRow();
        // The top row cannot move up, and the selection follows the moved row; likewise the last
        // row cannot move down.
        if (selectedRow > 0) {
            this.model.swap(selectedRow, selectedRow - 1);
            this.table.selectRow(selectedRow - 1);
        }
    }

    protected void moveDown() {
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        int i = selectedRow + 1;
        if (i < this.model.getRowCount()) {
            this.model.swap(selectedRow, i);
            this.table.selectRow(i);
        }
    }

    protected void removeSelected() {
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        this.model.remove(selectedRow);
        // Keeps the selection at the same index, which now holds the next row, or moves it back
        // one if the last row was removed. Removing index 2 of 3 rows selects index 1; removing
        // the only row leaves nothing selected.
        if (selectedRow < this.model.getRowCount()) {
            this.table.selectRow(selectedRow);
        } else if (selectedRow > 0) {
            this.table.selectRow(selectedRow - 1);
        }
    }

    protected void insertRow() {
        int selectedRow = this.table.getSelectedRow();
        // With no selection the new row goes at the end; otherwise it goes at the selected index
        // and the selected row moves down.
        if (selectedRow < 0) {
            insertRowAt(this.model.getRowCount());
        } else {
            insertRowAt(selectedRow);
        }
    }

    protected void appendRow() {
        insertRowAt(this.model.getRowCount());
    }

    private void insertRowAt(int row) {
        // Walks back from row - 1. If row 2 has no item and row 1 refers to one, inserting at 3
        // gives the new row computeDistance of row 1. With no such row, or at index 0, the
        // distance stays 0.
        int above = row;
        float distance = 0.0f;
        // take the distance from the nearest earlier row that has an item
        while (true) {
            if (above <= 0) {
                break;
            }
            PositionedRef positionedRef = (PositionedRef) this.model.get(above - 1);
            if (positionedRef.getRef() != null) {
                distance = computeDistance(positionedRef);
                break;
            }
            above = above - 1;
        }
        this.model.insert(row, createRow(null, distance));
        this.table.selectRow(row);
    }

    protected void onInit() {
    }

    /**
     * Starting distance for a row inserted below the given one; this version gives 0.
     */
    protected float computeDistance(PositionedRef positionedRef) {
        return 0.0f;
    }

    /**
     * Builds the row added by insertRow and appendRow, where the item passed in is always null.
     */
    protected abstract PositionedRef createRow(ResourceItem item, float f);

    final void syncSelection() {
        int rowCount = this.model.getRowCount();
        if (rowCount == 0) {
            this.selection.clear();
            return;
        }
        if (rowCount == 1) {
            ResourceItem item = ((PositionedRef) this.model.get(0)).getRef();
            if (item == null) {
                this.selection.clear();
                return;
            } else {
                // Compares by identity and leaves the list alone when it already holds just this
                // item.
                if (this.selection.getSize() != 1 || this.selection.getItem(0) != item) {
                    this.selection.setItems((Collection) ImmutableList.of(item));
                    return;
                }
                return;
            }
        }
        // Distinct items in row order, skipping rows without one: rows A, none, B, A give [A, B].
        // setItems runs only when the list does not already match.
        List items = ListUtil.create(rowCount);
        for (int i = 0; i < rowCount; i++) {
            ResourceItem item = ((PositionedRef) this.model.get(i)).getRef();
            if (item != null && !items.contains(item)) {
                items.add(item);
            }
        }
        if (!this.selection.matches(items)) {
            this.selection.setItems((Collection) items);
        }
    }

    public final void setTracks(Collection collection) {
        this.model.setAll(collection);
        syncSelection();
    }

    public final void setBaseValueAndTracks(float baseValue, Collection collection) {
        this.baseValue = baseValue;
        setTracks(collection);
    }

    /**
     * As {@link #setBaseValueAndTracks(float, Collection)}, with the rows in the order given.
     */
    public final void setBaseValueAndTracks(float f, Iterable rows) {
        List list = ListUtil.create(8);
        for (Object row : rows) {
            list.add(row);
        }
        setBaseValueAndTracks(f, (Collection) list);
    }

    public final ImmutableList getSortedTracks() {
        // Filters before sorting, so a duplicated item keeps its first row in table order, not the
        // row at the smallest position.
        ConnectionSet rows = collectTracks();
        rows.sort(distanceOrder);
        return ImmutableList.copyOfList(rows);
    }

    // keeps only the first row for each item and drops rows without one
    protected final ConnectionSet collectTracks() {
        ConnectionSet rows = ConnectionSet.create(this.model.getRowCount());
        this.model.copyTo(rows);
        Set seen = SetUtil.create(rows.size());
        Iterator it = rows.iterator();
        // First pass: every item, null included, goes into seen.
        while (it.hasNext()) {
            seen.add(((PositionedRef) it.next()).getRef());
        }
        Iterator remaining = rows.iterator();
        while (remaining.hasNext()) {
            ResourceItem item = ((PositionedRef) remaining.next()).getRef();
            // Second pass: an item's first row removes it from seen and stays, and its later rows
            // find it gone and are dropped. Rows without an item are dropped before remove is
            // tried. A, B, A gives A, B.
            if (item == null || !seen.remove(item)) {
                remaining.remove();
            }
        }
        return rows;
    }

    public final void load(ConfigElement node) {
        if (node != null) {
            // A null node skips loading, and a missing child is not created here, unlike in save.
            TableSettings.load(this.table, node.getChild(this.configKey, false));
        }
    }

    public final void save(ConfigElement node) {
        // configKey keeps each table's settings under its own child, which is created if absent.
        TableSettings.save(this.table, node.getChild(this.configKey, true));
    }
}
