package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.render.NameRenderer;
import nl.gallafen.train.swing.table.model.TrainTypeTable;

/**
 * Table of train types; the editor that shows it keeps its rows in step with the factory.
 */
public final class TrainTypeDialog extends ItemTablePanel {
	public TrainTypeDialog(MainFrame controller, TrainTypeFactory trainTypes, boolean readOnly) {
		super(controller, trainTypes, new TrainTypeTable(), readOnly);

		initComponents();
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		table.setSortColumn(0);

		table.setRowHeight(20);

		toolbar.setRenderer(new NameRenderer());
	}
}
