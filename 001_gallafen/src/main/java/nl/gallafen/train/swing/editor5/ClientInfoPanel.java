/*
 * Shows one table row per server session: a close-icon column, then name, address, version, OS,
 * language and start-time columns. Rows arrive through applyItems, which fills or clears the model
 * and sizes the viewport. A double click goes through DoubleClickListener4 to handleDoubleClick,
 * which closes the session when the click lands on the icon column. loadState and saveState attach
 * the table to, and detach it from, a config element through ComponentState.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.communication.discovery.ServerSession;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.render.AddressRenderer;
import nl.gallafen.swing.render.DescriptionRenderer;
import nl.gallafen.swing.render.EntryRenderer;
import nl.gallafen.swing.render.NamedRenderer;
import nl.gallafen.swing.labels.InstantRenderer;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.config.ConfigElement;

/**
 * The client info panel.
 * 
 */
public final class ClientInfoPanel extends ControllerPanel {

    /** The client table. */
    private final SizedTable clientTable = new SizedTable();

    /** Client list model. */
    private final ObjectTableModel clientModel = new ObjectTableModel();

    /**
     * Create panel
     * 
     * @param owner
     *            the owner
     */
    public ClientInfoPanel(final MainFrame owner) {
        super(owner);
        build();
    }

    /**
     * Build the display.
     */
    private void build() {
    	final Icon icon = ResourceIcon.create("cancel", IconSize.NORMAL);
        // The order of these calls fixes the model indices: 0 is the close icon, 2 the address, 3
        // the version, 4 the OS and 5 the language. The fit calls below and the Icon check in
        // handleDoubleClick depend on that order.
        clientModel.addColumn(new CloseColumn(this, icon));
        clientModel.addColumn(new ClientNameColumn(this, "network.client.name"));
        clientModel.addColumn(new ClientAddressColumn(this, "network.client.address"));
        clientModel.addColumn(new ClientVersionColumn(this, "network.client.version"));
        clientModel.addColumn(new ClientOsColumn(this, "network.client.os"));
        clientModel.addColumn(new ClientLanguageColumn(this, "network.client.language.prog"));
        clientModel.addColumn(new ClientStartTimeColumn(this, "network.client.time.start"));
  
        clientTable.addMouseListener(new DoubleClickListener4(this));
        clientTable.setModel(clientModel);
        clientTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        clientTable.setColumnRenderer(new AddressRenderer());
        clientTable.setColumnRenderer(new DescriptionRenderer());
        clientTable.setColumnRenderer(new EntryRenderer());
        clientTable.setColumnRenderer(new NamedRenderer());
        clientTable.setColumnRenderer(new InstantRenderer());
        // The icon column gets at least the icon width plus 8 pixels, so a 16-pixel icon gives 24.
        clientTable.fitColumnWithMin(0, icon.getIconWidth() + 8);
        // Each sample string stands for the widest value expected in that column. For column 2
        // that is a full dotted IPv4 address.
        clientTable.fitColumnToValue(2, "255.255.255.255");
        clientTable.fitColumnToValue(3, "9.9.99");
        clientTable.fitColumnToValue(4, "Mac OS X Snow Leopard");
        clientTable.fitColumnToValue(5, "Objective-C 2.0");
        clientTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The row height follows the icon plus 6 pixels, so the close icon fits in every row.
        clientTable.setRowHeight(icon.getIconHeight() + 6);

        final JScrollPane scrollPane = new JScrollPane(clientTable);
        getContentPanel().add(scrollPane, BorderLayout.CENTER);
        refresh();
    }

	/**
	 * Delegate for double click.
	 * @param p the coordinate
	 */
	public void handleDoubleClick(final Point p) {
		// rowAtPoint and columnAtPoint return -1 outside the table, so clicks on empty space do
		// nothing.
		final int row = clientTable.rowAtPoint(p);
		if (row >= 0) {
            final int viewColumn = clientTable.columnAtPoint(p);
            if (viewColumn >= 0) {
                // The view index is mapped back to the model index because columns may have been
                // reordered in the view.
                final int modelColumn = clientTable.convertColumnIndexToModel(viewColumn);
                // Only the column that reports Icon as its value class acts on a double click. The
                // bound check keeps getColumn within range.
                if ((modelColumn < clientModel.columnCount()) && (clientModel.getColumn(modelColumn).getValueClass() == Icon.class)) {
                    final ServerSession session = (ServerSession) clientModel.getRow(row);
                    session.close();
                }
            }
		}
	}
    
    /**
     * Apply items.
     * @param endpoints
     *            the endpoint list.
     */
    @Override
    protected void applyItems(final ImmutableList endpoints) {
    	// A null list clears the table. Otherwise the viewport shows one row per endpoint but
    	// never fewer than three, so 5 endpoints give 5 rows and 1 gives 3.
    	if (endpoints != null) {
    		clientModel.addAll(endpoints);
    		clientTable.setViewportRowCount(Math.max(endpoints.size(), 3));
    	} else {
    		clientModel.clearAll();
    		clientTable.setViewportRowCount(3);
    	}
    }

	@Override
    public void loadState(final ConfigElement listener) {
    	ComponentState.attach(clientTable, listener);
    }

	@Override
    public void saveState(final ConfigElement listener) {
        ComponentState.detach(clientTable, listener);
    }
}
