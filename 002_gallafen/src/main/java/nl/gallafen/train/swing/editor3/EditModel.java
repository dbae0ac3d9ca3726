package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.CvEntry;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.StepResult;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.event.ChangeObserver;

/**
 * The decoder settings being programmed: one entry per setting of the item, shown in a table whose
 * values may be edited, read from and written to the decoder.
 */
final class EditModel extends AbstractTableModel
{
  private static final long serialVersionUID = 1L;

  private static final String[] COLUMNS = { "CV", "Description", "Value", "Result" };

  private final List<EditEntry> entries = new ArrayList<>();
  private final List<ChangeObserver> listeners = new CopyOnWriteArrayList<>();
  private final JTable table = new JTable(this);
  private final JScrollPane component = new JScrollPane(table);

  private boolean editable = true;

  /** Address of the entry being read or written; -1 when none is. */
  private int progress = -1;

  /** @return the component showing the entries */
  JComponent getComponent()
  {
    return component;
  }

  /** Loads the entries from the given values, dropping all edits. */
  void setValues(ParameterList values)
  {
    entries.clear();
    for (Parameter parameter : values)
    {
      entries.add(new EditEntry(parameter.getNumber(), parameter.getType(),
          parameter.getDescription(), parameter.getValue()));
    }
    progress = -1;
    fireTableDataChanged();
    fireChanged();
  }

  /** @return the values as edited, to store in the item */
  ParameterList buildValues()
  {
    List<Parameter> parameters = new ArrayList<>();
    for (EditEntry entry : entries)
    {
      parameters.add(new Parameter(entry.getAddress(), entry.getType(), entry.getDescription(),
          entry.getValue()));
    }
    return ParameterList.from(ImmutableList.copyOfList(parameters));
  }

  /** @return the entries to read or write, one per setting */
  ImmutableList<CvEntry> getEdits()
  {
    List<CvEntry> edits = new ArrayList<>();
    for (EditEntry entry : entries)
    {
      edits.add(CvEntry.of(entry.getAddress(), entry.getValue()));
    }
    return ImmutableList.copyOfList(edits);
  }

  /** @return true if any entry holds another value than it was loaded with */
  boolean isModified()
  {
    for (EditEntry entry : entries)
    {
      if (entry.isModified())
      {
        return true;
      }
    }
    return false;
  }

  /** Puts back the loaded values of all entries. */
  void clearEdits()
  {
    for (EditEntry entry : entries)
    {
      entry.reset();
    }
    fireTableDataChanged();
    fireChanged();
  }

  void setEditable(boolean editable)
  {
    this.editable = editable;
    table.setEnabled(editable);
  }

  /** Sets the address of the entry being read or written; -1 when none is. */
  void setProgress(int progress)
  {
    this.progress = progress;
    int row = entries.indexOf(getEntry());
    if (row >= 0)
    {
      table.getSelectionModel().setSelectionInterval(row, row);
    }
    else
    {
      table.clearSelection();
    }
  }

  /** @return the entry being read or written, or null if none is */
  EditEntry getEntry()
  {
    return findEntry(progress);
  }

  /** Records the result of reading or writing the entry at the given address. */
  void addResult(int address, StepResult result)
  {
    EditEntry entry = findEntry(address);
    if (entry != null)
    {
      entry.setResult(result);
      int row = entries.indexOf(entry);
      fireTableRowsUpdated(row, row);
    }
  }

  /**
   * Sets the value read for the entry at the given address.
   *
   * @return true if an entry has that address
   */
  boolean applyReading(int address, int value)
  {
    EditEntry entry = findEntry(address);
    if (entry == null)
    {
      return false;
    }
    entry.setValue(value);
    int row = entries.indexOf(entry);
    fireTableRowsUpdated(row, row);
    fireChanged();
    return true;
  }

  void addChangeListener(ChangeObserver listener)
  {
    listeners.add(listener);
  }

  void removeChangeListener(ChangeObserver listener)
  {
    listeners.remove(listener);
  }

  private EditEntry findEntry(int address)
  {
    for (EditEntry entry : entries)
    {
      if (entry.getAddress() == address)
      {
        return entry;
      }
    }
    return null;
  }

  private void fireChanged()
  {
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeObserver listener : listeners)
    {
      listener.stateChanged(event);
    }
  }

  @Override
  public int getRowCount()
  {
    return entries.size();
  }

  @Override
  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  @Override
  public String getColumnName(int column)
  {
    return COLUMNS[column];
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    EditEntry entry = entries.get(row);
    switch (column)
    {
      case 0:
        return entry.getAddress();
      case 1:
        return entry.getDescription();
      case 2:
        return entry.getValue();
      default:
        return entry.getResult();
    }
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return editable && column == 2;
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
    return column == 0 || column == 2 ? Integer.class : Object.class;
  }

  @Override
  public void setValueAt(Object value, int row, int column)
  {
    if (column == 2 && value instanceof Integer)
    {
      entries.get(row).setValue((Integer) value);
      fireTableRowsUpdated(row, row);
      fireChanged();
    }
  }
}
