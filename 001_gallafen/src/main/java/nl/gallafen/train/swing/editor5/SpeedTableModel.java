package nl.gallafen.train.swing.editor5;

import java.util.function.Consumer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * This class is a model for the editor's speed table. Unknown values
 * ({@link Float#NaN}) are stored as null.
 */
public final class SpeedTableModel extends AbstractTableModel implements nl.gallafen.train.swing.listener.TableModelView {

    private static final long serialVersionUID = 4465576752090154348L;

    private static final String STEP_SHORT_TITLE = nl.gallafen.util.Messages.getString("speed.step.short");

    private static final String SPEED_TITLE = nl.gallafen.util.Messages.getString("speed.value");

    private static final String FORWARD_LABEL = nl.gallafen.util.Messages.getString("direction.forward");

    private static final String BACKWARD_LABEL = nl.gallafen.util.Messages.getString("direction.backward");

    private final nl.gallafen.util.ListenerRegistry<nl.gallafen.train.swing.dispatch.ItemListener2> dispatcher;

    private final ChangeEvent changeEvent;

    private ChangeListener changeListener;

    private String[] columnNames;

    private Number[][] values;

    // note: stepCount is one less than getRowCount()
    private int stepCount;

    private boolean modified;

    /**
     * Creates a new {@link SpeedTableModel} model.
     */
    public SpeedTableModel() {
        this(SPEED_TITLE);
    }

    /**
     * Creates a new {@link SpeedTableModel} model.
     * 
     * @param columnNames
     *            - array of titles for the value columns
     */
    private SpeedTableModel(final String... columnNames) {
        this.dispatcher = nl.gallafen.util.ListenerRegistry
                .create();
        this.changeEvent = new ChangeEvent(this);
        this.modified = false;

        this.columnNames = columnNames;

        // one row per value column
        this.values = new Number[columnNames.length][1];

        this.stepCount = 0;
    }

    /**
     * Sets this model's direction mode.
     * 
     * @param directed
     *            - determines whether this model is directed, two columns
     */
    public void setDirectional(final boolean directed) {
        if (directed) {
            setColumnNames(new String[] { FORWARD_LABEL, BACKWARD_LABEL });
        } else {
            setColumnNames(new String[] { SPEED_TITLE });
        }
    }

    /**
     * Returns the column name at a given index.
     * 
     * @param index
     *            - the column index
     * @return the column name
     */
    @Override
    public String getColumnName2(final int index) {
        return this.columnNames[index];
    }

    private void setColumnNames(final String... columnNames) {
        // Here "rows" are series, so the row count follows the number of names: 1 undirected, 2
        // directed.
        final int oldRowCount = getRowCount2();
        final int newRowCount = columnNames.length;

        if (oldRowCount != newRowCount) {
            final int columnCount = getColumnCount2();

            final Number[][] newValues = new Number[newRowCount][];
            for (int i = 0; i < newRowCount; ++i) {
                // Existing series keep their values. Added series start empty and are sized to the
                // current step count.
                newValues[i] = (i < oldRowCount) ? this.values[i] : new Number[columnCount];
            }

            // When shrinking, the last kept series fills its empty steps from the first non-null
            // value of a dropped series. For example, going from 2 to 1 series, a blank forward
            // step takes the backward value.
            if (newRowCount > 0 && newRowCount < oldRowCount) {
                final Number[] row = newValues[newRowCount - 1];
                for (int j = 0; j < columnCount; ++j) {
                    if (row[j] == null) {
                        for (int i = newRowCount; i < oldRowCount; ++i) {
                            final Number value = this.values[i][j];
                            if (value != null) {
                                row[j] = value;
                                break;
                            }
                        }
                    }
                }
            }

            this.values = newValues;
        }
        this.columnNames = columnNames;

        refreshStructure();
    }

    public void setStepCount(final int stepCount) {
        if (this.stepCount != stepCount) {
            final int rowCount = getRowCount2();
            // Curves are resized to the new count before stepCount changes, while getSpeedAt still
            // reads the old arrays.
            final nl.gallafen.train.model.SpeedTable[] oldSpeeds = new nl.gallafen.train.model.SpeedTable[rowCount];
            for (int i = 0; i < rowCount; i += 1) {
                oldSpeeds[i] = nl.gallafen.train.model.SpeedTable.resample(getSpeedAt(i),
                        stepCount);
            }

            this.stepCount = stepCount;

            for (int i = 0; i < rowCount; i += 1) {
                // Each series array gets stepCount+1 entries: steps 0..stepCount.
                final Number[] row = new Number[1 + stepCount];

                final nl.gallafen.train.model.SpeedTable oldSpeed = oldSpeeds[i];
                if (oldSpeed != null) {
                    // Guards against a resized curve of another length. Missing steps stay null.
                    final int newNum = Math.min(this.stepCount + 1,
                            oldSpeed.length());

                    for (int j = 0; j < newNum; j += 1) {
                        row[j] = oldSpeed.getSpeed(j);
                    }
                }

                this.values[i] = row;
            }

            refreshData();
        }
    }

    /**
     * Clears all values.
     */
    public void clearValues() {
        final int rowCount = this.values.length;
        for (int i = 0; i < rowCount; i += 1) {
            final Number[] row = getRowValues(i);
            if (row != null) {
                for (int j = 0; j < row.length; j += 1) {
                    row[j] = null;
                }
            }
        }
        // Cleared values count as stored.
        this.modified = false;
        refreshData();
    }

    /**
     * Notifies this model that all data has been stored elsewhere.
     */
    public void markUnmodified() {
        this.modified = false;
        refreshData();
    }

    public void setSpeeds(final nl.gallafen.train.model.SpeedTable... speeds) {
        // Extra curves beyond the series count are ignored. Missing curves leave their series
        // untouched.
        final int rowNum = Math.min(speeds.length, getRowCount2());

        for (int i = 0; i < rowNum; i += 1) {
            final nl.gallafen.train.model.SpeedTable newSpeed = speeds[i];
            final Number[] row = getRowValues(i);

            if (newSpeed != null) {
                // Steps beyond stepCount are dropped, and missing steps keep their previous
                // values.
                final int newNum = Math.min(this.stepCount + 1,
                        newSpeed.length());

                float prev = 0f;
                for (int j = 0; j < newNum; j += 1) {
                    final float value = newSpeed.getSpeed(j);
                    // For example, 0, 0.2, 0.5, 0 stores 0, 0.2, 0.5, empty. Leading zeros stay,
                    // and only zeros after a positive value are blanked.
                    if (prev > 0f && value == 0f) {
                        // a zero after a positive speed is left empty
                        row[j] = null;
                    } else {
                        row[j] = Float.valueOf(value);
                        prev = value;
                    }
                }
            } else {
                for (int j = 0; j < row.length; j += 1) {
                    row[j] = null;
                }
            }
        }

        // Loaded curves are treated as stored, not as edits.
        this.modified = false;
        refreshData();
    }

    /**
     * Returns null when no series has a real value. Otherwise the result is a per-step mean over
     * the series that have a value there. Steps where no series has one are 0.
     */
    public nl.gallafen.train.model.SpeedTable getAverageSpeed() {
        if (!hasValues()) {
            return null;
        }

        final int rowCount = getRowCount2();
        final int colCount = getColumnCount2();
        final float[] averageSpeed = new float[colCount];

        // A single series is copied directly, with unknown steps as 0.
        if (rowCount == 1) {
            final Number[] row = this.values[0];
            for (int i = 0; i < colCount; i += 1) {
                final Number value = row[i];
                if (value != null) {
                    final float floatValue = value.floatValue();
                    if (!Float.isNaN(floatValue)) {
                        averageSpeed[i] = floatValue;
                    }
                }
            }
        } else {
            for (int i = 0; i < colCount; i += 1) {
                int num = 0;
                float total = 0f;
                for (int j = 0; j < rowCount; j += 1) {
                    final Number value = this.values[j][i];
                    if (value != null) {
                        final float floatValue = value.floatValue();
                        if (!Float.isNaN(floatValue)) {
                            total += floatValue;
                            num += 1;
                        }
                    }
                }
                if (num > 0) {
                    // For example, forward 0.4 and backward empty gives 0.4, not 0.2.
                    averageSpeed[i] = total / num;
                }
            }
        }

        return nl.gallafen.train.model.SpeedTable
                .of(averageSpeed);
    }

    private boolean hasValues() {
        final int rowCount = getRowCount2();
        final int colCount = getColumnCount2();
        for (int i = 0; i < rowCount; i += 1) {
            final Number[] row = getRowValues(i);
            for (int j = 0; j < colCount; j += 1) {
                final Number value = row[j];
                if (value != null && !Float.isNaN(value.floatValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the object value of the given row and all columns.
     * 
     * @param rowIndex
     *            - the row index
     * @return the object value
     */
    public nl.gallafen.train.model.SpeedTable getSpeedAt(final int rowIndex) {
        // Returns a curve of null when every step is unknown; the value SpeedTable.of gives for
        // null is not shown here. Otherwise null and NaN steps become 0. A rowIndex past the last
        // series fails here.
        final Number[] rowValues = getRowValues(rowIndex);
        final int stepCount = rowValues.length;

        float[] valuesCopy = null;
        for (int i = 0; i < stepCount; i++) {
            if (rowValues[i] != null) {
                valuesCopy = new float[stepCount];
                break;
            }
        }

        if (valuesCopy != null) {
            for (int i = 0; i < stepCount; i++) {
                final Number value = rowValues[i];
                if (value != null) {
                    final float floatValue = value.floatValue();
                    if (!Float.isNaN(floatValue)) {
                        valuesCopy[i] = floatValue;
                    }
                }
            }
        }

        return nl.gallafen.train.model.SpeedTable.of(valuesCopy);
    }

    private Number[] getRowValues(final int rowIndex) {
        return (rowIndex < this.values.length) ? this.values[rowIndex] : null;
    }

    /**
     * Updates the table data.
     */
    public void refreshData() {
        fireTableDataChanged();

        // -1 tells series listeners that all rows changed.
        notifyListeners(-1);
    }

    /**
     * Updates the table structure.
     */
    public void refreshStructure() {
        fireTableStructureChanged();

        notifyListeners(-1);
    }

    /**
     * Determines whether the values have been modified.
     * 
     * @return if current value state differs from stored value state
     */
    public boolean isModified() {
        return this.modified;
    }

    /*
     * Column Operations
     */

    /**
     * Returns the column count.
     * 
     * @return {@link #stepCount} +1
     */
    @Override
    public int getColumnCount2() {
        // The "2" view counts steps as columns, the transpose of the JTable view.
        return 1 + this.stepCount;
    }

    /*
     * Row Operations
     */

    /**
     * Returns the row count
     * 
     * @return values length
     */
    @Override
    public int getRowCount2() {
        return this.values.length;
    }

    /*
     * Cell Operations
     */

    /*
     * (non-Javadoc)
     * @see nl.gallafen.train.swing.listener.TableModelView
     * #getValueAt2(int, int)
     */
    @Override
    public Number getValueAt2(int rowIndex, int columnIndex) {
        // The parameters are swapped on purpose: in the transposed view, columnIndex picks the
        // series and rowIndex the step.
        final Number[] rowHeader = getRowValues(columnIndex);
        return rowHeader != null ? rowHeader[rowIndex] : null;
    }

    /**
     * @return the number of speed columns: one, or two when forward and backward differ
     */
    public int getStepCount() {
        return getRowCount2();
    }

    /**
     * @return the number of speed steps
     */
    public int getStepRowCount() {
        return this.stepCount;
    }

    /**
     * Assigns the given value to the specified column and row and updates the
     * table if the value has changed.
     * 
     * @param rowIndex
     *            - the row index
     * @param columnIndex
     *            - the column index
     * @param aValue
     *            - the object to assign
     */
    public void setValue(final int rowIndex, final int columnIndex,
            final Number aValue) {
        // columnIndex here is the series index, already shifted by one from the table column.
        final Number[] numbers = getRowValues(columnIndex);

        final Number current = numbers[rowIndex];
        // Null-aware comparison, so clearing an empty cell or retyping an equal value fires
        // nothing.
        if (current == null ? aValue != null : !current.equals(aValue)) {
            numbers[rowIndex] = aValue;

            this.modified = true;

            // Converts back to a table column, because column 0 holds step numbers.
            fireTableCellUpdated(rowIndex, columnIndex + 1);

            notifyListeners(rowIndex);

            fireChange();
        }
    }

    //
    // TABLE MODEL
    //

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        // Column 0 is the step number, and each series adds one column.
        return 1 + getRowCount2();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return 1 + this.stepCount;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(final int columnIndex) {
        if (columnIndex == 0) {
            return STEP_SHORT_TITLE;
        } else {
            return (columnIndex <= this.columnNames.length) ? this.columnNames[columnIndex - 1] : "???";
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return (columnIndex == 0) ? Integer.class : Float.class;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // Step 0 and the step-number column are read-only.
        return columnIndex > 0 && rowIndex > 0;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (columnIndex == 0) {
            return Integer.valueOf(rowIndex);
        } else {
            final Number aValue = getValueAt2(rowIndex, columnIndex - 1);
            // Unknown values display as empty text rather than null.
            return (aValue != null) ? aValue : "";
        }
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        if (columnIndex > 0) {
            Number number = null;

            // Non-numeric input, including empty text, clears the cell to unknown.
            if (aValue instanceof Number) {
                number = ((Number) aValue);
                if (Float.isNaN(number.floatValue())) {
                    // NaN is stored as unknown (null)
                    number = null;
                }
            }

            // note: setValue updates the table model
            setValue(rowIndex, columnIndex - 1, number);
        }
    }

    /**
     * Merely notifies the registered {@link #changeListener}.
     */
    private void fireChange() {
        if (this.changeListener != null) {
            this.changeListener.stateChanged(this.changeEvent);
        }
    }

    public void setChangeListener(final ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void notifyListeners(final int rowIndex) {
        this.dispatcher.forEach((Consumer<nl.gallafen.train.swing.dispatch.ItemListener2>) l -> l.onItemChanged(SpeedTableModel.this, rowIndex));
    }

    @Override
    public void addListener(final nl.gallafen.train.swing.dispatch.ItemListener2 l) {
        this.dispatcher.add(l);
    }

    @Override
    public void removeListener(final nl.gallafen.train.swing.dispatch.ItemListener2 l) {
        this.dispatcher.remove(l);
    }
}
