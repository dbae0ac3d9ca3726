package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.label.RouteLabelRenderer;
import nl.gallafen.train.swing.render.VehicleRenderer;
import nl.gallafen.train.swing.table.adapter.WagonTableAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.AddressTypeTrainTable;

/**
 * Table of wagons, kept in step with the wagon factory through a WagonTableAdapter.
 */
public final class WagonDialog extends ItemTablePanel {
	public WagonDialog(MainFrame controller, WagonFactory wagons, boolean readOnly) {
		super(controller, wagons, new AddressTypeTrainTable(), readOnly);

		initComponents();
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		table.setSortColumn(0);
		table.addColumn(1, "XXX 0000-00", false);
		// The address column shows the wagon's decoder address, as the locomotive list does.
		table.setRenderer(new RouteLabelRenderer());

		table.setRowHeight(20);

		toolbar.setRenderer(new VehicleRenderer());
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 model) {
		return new WagonTableAdapter(model);
	}
}
