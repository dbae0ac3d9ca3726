/*
 * Shows the connection's devices in a table with one column per schema property and, when the
 * schema is extensible, a final column where BarRenderer draws each device's measurement channels.
 * The constructor builds the columns once; onChange then reacts to connection events by clearing
 * rows, re-sizing rows and columns from the current device list, or repainting the bars. Column
 * widths are stored in and restored from a config element.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.label2.EntityRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.train.devices.PropertyKey;
import nl.gallafen.train.devices.PropertySchema;
import nl.gallafen.train.swing.TrainController;

public class DeviceTablePanel extends ObjectListBase
{

  private final ResizableTable table = new ResizableTable();
  private final ListTableModel tableModel = new ListTableModel();
  private final BarRenderer barRenderer = new BarRenderer();
  /**
   * True when the schema is extensible; adds the channel column and per-channel row heights.
   */
  private final boolean showChannels;

  public DeviceTablePanel(TrainController controller, Connection2 connection)
  {
    super(controller, connection);
    
    PropertySchema schema = connection.getPropertySchema();
    showChannels = schema.isExtensible();
    addColumns(schema.getProperties());
  }

  private void addColumns(ImmutableList properties)
  {
    Iterator iterator = properties.iterator();
    while (iterator.hasNext())
    {
      PropertyKey property = (PropertyKey) iterator.next();
      // Property columns come first, in schema order, so the minimum-width loop below can use the
      // same index.
      tableModel.addItem(new ChannelColumn(this, property.getKey(), property));
    }
    if (showChannels)
    {
      // Must stay the last column: updateColumns and fireTableChanged address it as column count
      // minus one.
      tableModel.addItem(new RowColumn(this, "interface.device.channels"));
    }
    table.setModel(tableModel);
    table.getTableHeader().setReorderingAllowed(false);
    // minimum widths of the property columns
    int columnIndex = 0;
    iterator = properties.iterator();
    while (iterator.hasNext())
    {
      PropertyKey property = (PropertyKey) iterator.next();
      int maxLength = property.getMaxLength();
      if (maxLength > 0)
      {
        table.fitColumnMinWidth(columnIndex, maxLength);
      }
      columnIndex++;
    }
    table.setDefaultRendererFor(new EntityRenderer());
    // BarRenderer.getType returns DeviceEntry, the value class RowColumn declares.
    table.setDefaultRendererFor(barRenderer);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.setRowHeight(20);
    barRenderer.clearColors();
    // Bar height equals the row height, so each channel strip lines up with one default row.
    barRenderer.setBarHeight(20);
    JScrollPane listScroll = new JScrollPane(table);
    panel.setLayout(new BorderLayout());
    panel.add(listScroll, BorderLayout.CENTER);
    updateColumns();
  }

  @Override
  protected void onChange(InterfaceChange what)
  {
    switch (what)
    {
      case ONLINE:
        // Going offline drops all rows; coming online changes nothing here.
        if (!getModel().isOnline())
        {
          // not online: drop all rows
          tableModel.clearItems();
        }
        break;
      case DEVICES:
        updateColumns();
        break;
      case MEASUREMENTS:
        fireTableChanged();
        break;
    }
  }

  private void updateColumns()
  {
    // The table-wide row height, 20 from addColumns, which is the size of one channel strip.
    int defaultRowHeight = table.getRowHeight();
    List items = getItems();
    tableModel.setItems(items);
    FontMetrics metrics = table.getFontMetrics(table.getFont());
    int rowIndex = 0;
    int labelMaxWidth = 0;
    int channelWidth = 0;
    // Sample text that sizes the value area of the bars.
    int valueWidth = metrics.stringWidth("X.XXX W");
    for (Iterator i = items.iterator(); i.hasNext();)
    {
      DeviceEntry e = (DeviceEntry) i.next();
      int rowHeight = 8;
      int thisWidth = metrics.stringWidth(e.getDevice().getName());
      if (thisWidth > labelMaxWidth)
      {
        labelMaxWidth = thisWidth;
      }
      if (showChannels)
      {
        for (Iterator ci = e.getDevice().getItems().iterator(); ci.hasNext();)
        {
          MeasurementChannel channel = (MeasurementChannel) ci.next();
          thisWidth = metrics.stringWidth(channel.getName());
          if (thisWidth > channelWidth)
          {
            channelWidth = thisWidth;
          }
          rowHeight += defaultRowHeight;
        }
        // E.g. 3 channels give 8 + 3·20 = 68 pixels, while a device with none stays at 20;
        // rowIndex advances only here, in item order.
        table.setRowHeight(rowIndex++, Math.max(defaultRowHeight, rowHeight));
      }
    }
    table.fitColumnMinWidth(0, labelMaxWidth + 8);
    if (showChannels)
    {
      TableColumnModel cm = table.getColumnModel();
      TableColumn channelColumn = cm.getColumn(cm.getColumnCount() - 1);
      // E.g. channel names up to 80 pixels and values of 50 give minimum 146, preferred 346, a
      // label area of 88 and a value area of 58.
      int width = channelWidth + valueWidth + 16;
      channelColumn.setMinWidth(width);
      channelColumn.setPreferredWidth(width + 200);
      barRenderer.setLabelWidth(channelWidth + 8);
      barRenderer.setValueWidth(valueWidth + 8);
    }
    // Sized for at least one row when there are no devices.
    table.updatePreferredSize(Math.max(items.size(), 1));
  }

  private void fireTableChanged()
  {
    // The fourth argument is a column, so only the last column, the bars when channels are shown,
    // is redrawn, from row 0 on.
    tableModel.fireTableChanged(new TableModelEvent(tableModel, 0,
        tableModel.getRowCount(), tableModel.getColumnCount() - 1));
  }

  public void loadState(ConfigElement element)
  {
    ViewState.restoreColumnWidths(table, element);
  }
  
  public void saveState(ConfigElement element)
  {
    ViewState.saveColumns(table, element);
  }

}
