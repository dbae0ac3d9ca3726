package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor.ObjectEditor;
import nl.gallafen.train.swing.table.adapter.LayoutItemAdapter;
import nl.gallafen.train.swing.view.model.LocomotivePanelModel;

/**
 * Overview of the locomotives of the layout, kept up to date while the panel is open.
 */
public class LocomotiveListPanel implements ObjectEditor {

	private final LocomotiveRegistry locomotives;
	private final LocomotivePanelModel model = new LocomotivePanelModel();
	private final ResizableTable table = new ResizableTable(model);
	private final JScrollPane scrollPane = new JScrollPane(table);
	private final FunctionListener listener = new LayoutItemAdapter(model);

	public LocomotiveListPanel(final TrainController controller) {
		this.locomotives = controller.getState().getLocomotives();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(ResizableTable.AUTO_RESIZE_LAST_COLUMN);
		table.updatePreferredSize(20);
		locomotives.addListener(listener);
		refresh();
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	/**
	 * Shows the locomotives the layout holds now.
	 */
	@Override
	public void refresh() {
		model.setItems(locomotives.getAll());
	}

	@Override
	public void dispose() {
		locomotives.removeListener(listener);
	}

	@Override
	public void loadState(final ConfigElement node) {
		ViewState.restoreColumnWidths(table, node);
	}

	@Override
	public void saveState(final ConfigElement node) {
		ViewState.saveColumns(table, node);
	}
}
