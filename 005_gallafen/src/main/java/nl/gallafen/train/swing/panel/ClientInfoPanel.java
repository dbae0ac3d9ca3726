package nl.gallafen.train.swing.panel;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.swing.config.TableSettings;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.render.AddressRenderer;
import nl.gallafen.swing.labels.InstantRenderer;
import nl.gallafen.swing.render.NamedRenderer;
import nl.gallafen.swing.labels.LocationRenderer;
import nl.gallafen.swing.labels.TextResourceRenderer;
import nl.gallafen.swing.table.ListTable;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.ConfigElement;

/**
 * Shows the connected network clients in a table.
 */
public final class ClientInfoPanel extends DataPanel {


   /** Table showing the clients. */
   private final ListTable table
      = new ListTable();

   /** Model of the client table. */
   private final ListTableModel model = new ListTableModel();


   /**
    * Calls super constructor with parent and initializes
    * the ui components.
    *
    * @param parent the {@link MainFrame} to use
    */
   public ClientInfoPanel(final MainFrame parent) {
      super(parent);

      // Columns are added in a fixed order; handleClick and the width and prototype calls rely on
      // these model indices.
      initComponents();
   }


   /**
    * Initializes the {@link #table}s
    * components.
    */
   private void initComponents() {

      // Icon shown in the first column.
      Icon removeIcon
         = ResourceIcon.create(
            "cancel", IconSize.NORMAL);

      // Set Columns
      model.addColumnDef(
         new IconColumn(this, removeIcon));

      // Index 1; the icon column at index 0 must stay first for the width set below.
      model.addColumnDef(new ClientNameColumn(this,
         "network.client.name"));

      model.addColumnDef(new ClientAddressColumn(this,
         "network.client.address"));

      model.addColumnDef(new ClientVersionColumn(this,
         "network.client.version"));

      model.addColumnDef(new ClientOsColumn(this,
         "network.client.os"));

      model.addColumnDef(new ClientLanguageColumn(this,
         "network.client.language.prog"));

      model.addColumnDef(new ClientStartTimeColumn(this,
         "network.client.time.start"));

      table.addMouseListener(
         new ClientTableClickListener(this));

      // Set table model.
      table.setModel(model);

      // All columns share resizing so the prototype widths act as proportions.
      table.setAutoResizeMode(
         JTable.AUTO_RESIZE_ALL_COLUMNS);

      // Renderers for the column types.
      table.addRenderer(new AddressRenderer());
      table.addRenderer(new TextResourceRenderer());
      table.addRenderer(new LocationRenderer());
      table.addRenderer(new NamedRenderer());
      table.addRenderer(new InstantRenderer());

      // Fix base column width.
      table.setColumnWidth(0, removeIcon.getIconWidth() + 8);
      // Prototype strings size columns 2 to 5 by their widest expected value; they must follow the
      // column order above.
      table.setColumnPrototype(2, "255.255.255.255");
      table.setColumnPrototype(3, "9.9.99");
      table.setColumnPrototype(4, "Mac OS X Snow Leopard");
      table.setColumnPrototype(5, "Objective-C 2.0");

      // Allowed selections.
      table.setSelectionMode(
         ListSelectionModel.SINGLE_SELECTION);

      // Enlarge rows to fit the icons.
      table.setRowHeight(removeIcon.getIconHeight()
         + 6);

      // Add table to scroll, to allow unlimited
      // items.
      JScrollPane scroll = new JScrollPane(table);
      getContentPanel().add(scroll, BorderLayout.CENTER);

      // Non saveable component
      markNotSaveable();
   }


   /**
    * Disconnects the client when its icon cell at the
    * given position is clicked.
    */
   protected void handleClick(
      final Point position) {

      // A click below the last row gives a negative row and is ignored.
      int row = table.rowAtPoint(position);

      if (row >= 0) {
         int col = table.columnAtPoint(position);
         // Converted to the model index so reordered view columns still map to the right
         // definition.
         col = table.convertColumnIndexToModel(col);

         // Guards against a click outside any column, where the index is -1.
         if (col >= 0 && col < model.getColumnDefCount()) {
            ClientColumn column
               = (ClientColumn)model.getColumnDef(col);

            // Only the icon column disconnects; clicks on other cells do nothing.
            if (column.getColumnClass() == Icon.class) {
               // Icon column clicked.
               ServerSession client
                  = (ServerSession)model.getItem(row);
               // Disconnects immediately, without confirmation.
               client.close();
            }
         }
      }
   }


   @Override
   protected void setData(
      final ImmutableList data) {

      if (data != null) {
         // At least three rows are kept visible, so an empty or short list does not collapse the
         // table.
         model.setItems(data);
         table.setVisibleRowCount(
            Math.max(data.size(), 3));
      } else {
         // Null data clears the table and keeps the minimum height of three rows.
         model.clear();
         table.setVisibleRowCount(3);
      }
   }


   @Override
   public void addListener(
      final ConfigElement listener) {

      // Table settings follow the given configuration node until unregistered.
      TableSettings.register(table, listener);
   }


   @Override
   public void removeListener(
      final ConfigElement listener) {

      TableSettings.unregister(table, listener);
   }
}
