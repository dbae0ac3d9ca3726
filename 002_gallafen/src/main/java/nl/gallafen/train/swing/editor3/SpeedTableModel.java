package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.util.Messages;

/**
 * Table model of the speed per step: the first column holds the step, each further column the
 * speeds of one series (one series, or two when forward and backward speeds differ). An empty
 * cell holds null. Every edit marks the model dirty and is told to the change listener.
 */
final class SpeedTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private Float[][] values = new Float[2][0];
    private int speedCount = 1;
    private boolean dirty;
    private ChangeListener changeListener;

    /**
     * The listener hears of every change of the values; null removes it.
     */
    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    private void fireChanged() {
        if (changeListener != null) {
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * @return the number of speed series, 1 or 2
     */
    public int getSpeedCount() {
        return speedCount;
    }

    /**
     * Shows two speed series when true, else one; the values of both are kept.
     */
    public void setDirection(boolean dual) {
        speedCount = dual ? 2 : 1;
        fireTableStructureChanged();
    }

    /**
     * @return the number of step rows
     */
    public int getStepRowCount() {
        return values[0].length;
    }

    /**
     * Sets the highest step; the table gets a row for each step from 0 to maxStep and keeps the
     * values of the steps that remain.
     */
    public void setMaxStep(int maxStep) {
        int rows = Math.max(0, maxStep + 1);
        for (int i = 0; i < values.length; i++) {
            Float[] resized = new Float[rows];
            System.arraycopy(values[i], 0, resized, 0, Math.min(rows, values[i].length));
            values[i] = resized;
        }
        fireTableDataChanged();
    }

    /**
     * @return the speed of the step in the series, or null when the cell is empty
     */
    public Number getValue(int row, int series) {
        return values[series][row];
    }

    /**
     * Sets the speed of the step in the series; null empties the cell.
     */
    public void setValue(int row, int series, Number value) {
        values[series][row] = value != null ? Float.valueOf(value.floatValue()) : null;
        dirty = true;
        fireTableCellUpdated(row, series + 1);
        fireChanged();
    }

    /**
     * Empties every cell; the model is clean afterwards.
     */
    public void clearValues() {
        for (Float[] series : values) {
            java.util.Arrays.fill(series, null);
        }
        dirty = false;
        fireTableDataChanged();
        fireChanged();
    }

    public void fireDataChanged() {
        fireTableDataChanged();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markClean() {
        dirty = false;
    }

    /**
     * @return the speeds of the series as a speed table, empty cells as 0; null when no step has a
     *         speed
     */
    public SpeedTable seriesAt(int series) {
        Float[] column = values[series];
        float[] speeds = new float[column.length];
        for (int row = 0; row < column.length; row++) {
            speeds[row] = column[row] != null ? column[row].floatValue() : 0f;
        }
        return SpeedTable.of(speeds);
    }

    /**
     * @return the shown series combined: per step the average of the speeds that are filled in
     */
    public SpeedTable toSeries() {
        int rows = getStepRowCount();
        float[] speeds = new float[rows];
        for (int row = 0; row < rows; row++) {
            float sum = 0f;
            int count = 0;
            for (int series = 0; series < speedCount; series++) {
                if (values[series][row] != null) {
                    sum += values[series][row].floatValue();
                    count++;
                }
            }
            speeds[row] = count > 0 ? sum / count : 0f;
        }
        return SpeedTable.of(speeds);
    }

    /**
     * Fills the series from the speed tables, one table a series; a null table empties its series,
     * and a step without a speed in its table stays empty. The model is clean afterwards.
     */
    public void setSeries(SpeedTable[] tables) {
        for (int series = 0; series < values.length; series++) {
            Float[] column = values[series];
            SpeedTable table = series < tables.length ? tables[series] : null;
            for (int row = 0; row < column.length; row++) {
                column[row] = table != null && row < table.length() && table.getSpeed(row) > 0 ? Float.valueOf(table.getSpeed(row)) : null;
            }
        }
        dirty = false;
        fireTableDataChanged();
        fireChanged();
    }

    @Override
    public int getRowCount() {
        return getStepRowCount();
    }

    @Override
    public int getColumnCount() {
        return 1 + speedCount;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? Messages.get("speed.step.short") : Messages.get("speed");
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Integer.class : Float.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return column == 0 ? (Object) Integer.valueOf(row) : values[column - 1][row];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column > 0) {
            setValue(row, column - 1, (Number) value);
        }
    }
}
