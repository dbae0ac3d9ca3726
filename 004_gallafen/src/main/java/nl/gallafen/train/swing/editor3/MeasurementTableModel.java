/*
 * Stores measured speed values per speed step for one or more channels and serves them both as a
 * Swing table and as chart data. Bulk operations such as setColumnNames, setDepth, setValues and
 * clearValues replace contents and fire a full table refresh plus an item notification with row
 * -1. Single-cell edits go through setValueAt into setValue, which marks the model modified and
 * notifies the table for one cell, the item listeners with that row and the one change listener.
 * averageValues and getValues turn the stored cells back into SpeedTable objects.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.common.ListenerList;
import nl.gallafen.common.Messages;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.swing.chart.ChartData;
import nl.gallafen.train.swing.dispatch.ItemListener2;

public final class MeasurementTableModel extends AbstractTableModel
                                          implements ChartData
{
  private static final long serialVersionUID = 4465576752090154348L;

  private static final String speedStepLabel = Messages.get("speed.step.short");
  private static final String speedValueLabel = Messages.get("speed.value");
  private static final String forwardLabel = Messages.get("direction.forward");
  private static final String backwardLabel = Messages.get("direction.backward");
  
  private final ListenerList listeners = ListenerList.create();
  private final ChangeEvent changeEvent = new ChangeEvent(this);
  /**
   * One name per channel; its length follows values.length after setColumnNames.
   */
  private String[] columnNames;
  /**
   * Laid out as values[channel][row], each channel holding depthRows() cells, with null meaning no
   * measurement.
   */
  private Number[][] values;
  /**
   * Highest speed step; steps 0 to depth are the rows.
   */
  private int depth;
  private ChangeListener changeListener;
  /**
   * Set by cell edits through setValue and cleared by clearValues and setValues.
   */
  private boolean modified = false;
  
  public MeasurementTableModel()
  {
    // Starts with one speed-value channel and depth 0, i.e. a single row for step 0.
    this(speedValueLabel);
  }

  public void setDirectionColumns(boolean directionColumns)
  {
    if (directionColumns)
    {
      String[] columns = {forwardLabel, backwardLabel}; 
      setColumnNames(columns);
    }
    else
    {
      String[] columns = {speedValueLabel};
      setColumnNames(columns);
    }
  }
  
  private MeasurementTableModel(String... columnNames)
  {
    this.columnNames = columnNames;
    this.values = new Number[columnNames.length][1];
    this.depth = 0;
  }
  
  private void setColumnNames(String... columnNames)
  {
    // Channel arrays are rebuilt only when the count changes; a rename keeps the data but still
    // refreshes the structure.
    int oldColumnCount = channelCount();
    int newColumnCount = columnNames.length;
    if (oldColumnCount != newColumnCount)
    {
      int rows = depthRows();
      Number[][] newValues = new Number[newColumnCount][];
      for (int i = 0; i < newColumnCount; i++)
      {
        newValues[i] = (i < oldColumnCount) ? values[i] : new Number[rows];
      }
      // E.g. switching from forward/backward to one column: a step with no forward value takes the
      // backward one.
      if (newColumnCount > 0 && newColumnCount < oldColumnCount)
      {
        // fill the gaps of the last kept channel with values of the removed channels
        Number[] firstChannel = newValues[newColumnCount - 1];
        for (int row = 0; row < rows; row++)
        {
          if (firstChannel[row] == null)
          {
            for (int i = newColumnCount; i < oldColumnCount; i++)
            {
              Number value = values[i][row];
              if (value != null)
              {
                firstChannel[row] = value;
                break;
              }
            }
          }
          
        }
      }
      values = newValues;
    }
    this.columnNames = columnNames;
    refreshStructure();
  }

  /**
   * Changing the depth resamples each channel through SpeedTable.resample, so existing curves are
   * stretched or squeezed to the new number of steps rather than cut off.
   */
  public void setDepth(final int newDepth)
  {
    if (depth != newDepth)
    {
      int channels = channelCount();
      SpeedTable[] tables = new SpeedTable[channels];
      // save existing values
      for (int channel = 0; channel < channels; channel++)
      {
        // Resampled before depth changes, since getValues reads the arrays at the old size.
        tables[channel] = SpeedTable.resample(getValues(channel), newDepth);
      }
      this.depth = newDepth;
      for (int channel = 0; channel < channels; channel++)
      {
        Number[] data = new Number[depthRows()];
        SpeedTable table = tables[channel];
        if (table != null) {
          // Copies at most depth + 1 speeds; a null table, from a channel with no values, leaves
          // all cells null.
          int lastIndex = Math.min(depth + 1, table.length());
          for (int index = 0; index < lastIndex; index++) {
            data[index] = table.getSpeed(index);
          }
        }
        values[channel] = data;
      }
      refreshData();
    }
  }
  
  public void clearValues()
  {
    for (int channel = 0, channels = values.length; channel < channels; channel++)
    {
      Number[] channelData = getRow(channel);
      // Always non-null here, as channel stays below values.length.
      if (channelData != null)
      {
        for (int x = 0; x < channelData.length; x++)
        {
          channelData[x] = null;
        }
      }
    }
    // Cleared data counts as unmodified.
    modified = false;
    refreshData();
  }
  
  public void setValues(SpeedTable... tables)
  {
    // Extra tables are ignored; channels beyond tables.length keep their values.
    int max = Math.min(tables.length, channelCount());
    for (int channel = 0; channel < max; channel++)
    {
      SpeedTable table = tables[channel];
      Number[] data = getRow(channel);
      
      if (table != null)
      {
        // E.g. speeds 0, 5, 8, 0 store 0, 5, 8, null: the leading 0 stays because lastValue is
        // still 0.
        float lastValue = 0;
        // Rows past the table's length keep their previous contents.
        int lastIndex = Math.min(depth + 1, table.length());
        for (int index = 0; index < lastIndex; index++)
        {
          float newValue = table.getSpeed(index);
          if (lastValue > 0 && newValue == 0) {
            // a zero after a nonzero speed counts as no value
            data[index] = null;
          } else {
            lastValue = newValue;
            data[index] = newValue;
          }
        }
      }
      else
      {
        // clear the channel
        for (int index = 0; index < data.length; index++)
        {
          data[index] = null;
        }
      }
    }
    // Loaded values count as unmodified.
    modified = false;
    refreshData();
  }
  
  public SpeedTable averageValues()
  {
    // Null when no cell holds a non-NaN number.
    if (!hasValues())
    {
      return null;
    }
    
    int channels = channelCount(); 
    int rows = depthRows();
    float[] values = new float[rows];
    
    // A single channel is copied as is; empty and NaN cells become 0.
    if (channels == 1)
    {
      Number[] channelData = getRow(0);
      for (int row = 0; row < rows; row++)
      {
        Number cellValue = channelData[row];
        if (cellValue != null)
        {
          float value = cellValue.floatValue();
          if (!Float.isNaN(value)) {
            values[row] = value;
          }
        }
      }
    }
    else
    {
      for (int row = 0; row < rows; row++)
      {
        int count = 0;
        float total = 0;
        
        for (int channel = 0; channel < channels; channel++)
        {
          Number cellValue = getValue(row, channel);
          if (cellValue != null)
          {
            float value = cellValue.floatValue();
            if (!Float.isNaN(value)) {
              count++;
              total += value;
            }
          }
        }
        // Per step, the mean of the channels that have a value; e.g. forward 10 and backward 14
        // give 12, forward 10 alone gives 10, and none leaves 0.
        if (count > 0)
        {
          values[row] = total / count;
        }
      }
    }
    return SpeedTable.fromSamples(values);
  }
  
  private boolean hasValues()
  {
    for (int channel = 0, channels = channelCount(); channel < channels; channel++)
    {
      Number[] rowData = getRow(channel);
      
      for (int row = 0, rows = depthRows(); row < rows; row++)
      {
        Number cellValue = rowData[row];
        if (cellValue != null)
        {
          float value = cellValue.floatValue();
          if (!Float.isNaN(value)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Passes null to SpeedTable.fromSamples when the channel has no non-null value at all; empty
   * and NaN cells become 0.
   */
  public SpeedTable getValues(int channel)
  {
    float[] result = null;
    // channel must be below channelCount(), because getRow returns null otherwise.
    Number[] rowData = getRow(channel);
    int rows = rowData.length;
    for (int i = 0; i < rows; i++)
    {
      if (rowData[i] != null)
      {
        result = new float[rows];
        break;
      }
    }
    if (result != null)
    {
      for (int row = 0; row < rows; row++)
      {
        Number cellValue = rowData[row];
        if (cellValue != null)
        {
          float value = cellValue.floatValue();
          if (!Float.isNaN(value)) {
            result[row] = value;
          }
        }
      }
    }
    return SpeedTable.fromSamples(result);
  }
  
  private Number[] getRow(int channel)
  {
    // Null for a channel index at or past the channel count.
    return channel < values.length ? values[channel] : null;
  }

  public void refreshData()
  {
    fireTableDataChanged();
    // -1 instead of the row index that setValue passes, for changes to the whole table.
    notifyListeners(-1);
  }

  public void refreshStructure()
  {
    fireTableStructureChanged();
    notifyListeners(-1);
  }

  public boolean isModified()
  {
    return modified;
  }
  
  public int depthRows()
  {
    // Steps 0 to depth inclusive.
    return depth + 1;
  }
  
  public int channelCount()
  {
    return values.length;
  }

  /**
   * Chart view: one item per speed step and one series per channel.
   */
  @Override
  public int getItemCount()
  {
    return depthRows();
  }

  @Override
  public int getSeriesCount()
  {
    return channelCount();
  }
  
  public Number getValue(int row, int channel)
  {
    Number[] channelData = getRow(channel);
    // row must be below depthRows().
    return channelData != null ? channelData[row] : null;
  }
  
  public void setValue(int row, int channel, Number value)
  {
    Number[] channelData = getRow(channel);
    Number oldValue = channelData[row];
    // Null-aware equals check, so repeating a value does nothing; equals is type-sensitive, so an
    // Integer 5 replacing a Float 5.0 counts as a change.
    if (oldValue == null ? value != null : !oldValue.equals(value))
    {
      channelData[row] = value;
      modified = true;
      // The table column is channel + 1 because column 0 shows the step.
      fireTableCellUpdated(row, channel + 1);
      notifyListeners(row);
      fireModified();
    }
  }
  
  @Override
  public int getColumnCount()
  {
    return 1 + channelCount();
  }

  @Override
  public int getRowCount()
  {
    return depth + 1;
  }

  @Override
  public String getColumnName(int column)
  {
    if (column == 0) {
      return speedStepLabel;
    }
    else if (column <= columnNames.length) {
      return columnNames[column - 1];
    }
    else {
      return "???";
    }
  }
  
  @Override
  public Class getColumnClass(int column)
  {
    return column == 0 ? Integer.class : Float.class;
  }
  
  @Override
  public boolean isCellEditable(int row, int column)
  {
    // The step column and step 0 are read-only.
    return column > 0 && row > 0;
  }
  
  @Override
  public Object getValueAt(int row, int column)
  {
    if (column == 0)
    {
      // The row index is the speed step.
      return row;
    }
    else
    {
      Number value = getValue(row, column - 1);
      // Empty cells return null, which the number renderer shows as blank.
      return value;
    }
  }
  
  @Override
  public void setValueAt(Object value, int row, int column)
  {
    if (column > 0)
    {
      // Non-numbers, null and NaN all clear the cell; edits to column 0 are ignored.
      Number number = null;
      if (value instanceof Number)
      {
        number = (Number)value;
        if (Float.isNaN(number.floatValue())) {
          number = null;
        }
      }
      setValue(row, column - 1, number);
    }
  }
  
  private void fireModified()
  {
    if (changeListener != null)
    {
      // A single listener, always given the same event object.
      changeListener.stateChanged(changeEvent);
    }
  }

  public void setChangeListener(ChangeListener changeListener)
  {
    this.changeListener = changeListener;
  }

  private void notifyListeners(int row)
  {
    // addListener accepts only ItemListener2, so the cast holds.
    for (Object listener : listeners)
    {
      ((ItemListener2) listener).onItemChanged(this, row);
    }
  }

  public void addListener(ItemListener2 listener)
  {
    listeners.add(listener);
  }

  public void removeListener(ItemListener2 listener)
  {
    listeners.remove(listener);
  }

}
