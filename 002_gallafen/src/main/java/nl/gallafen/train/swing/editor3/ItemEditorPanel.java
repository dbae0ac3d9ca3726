package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edit.ItemContext;
import nl.gallafen.train.swing.panel.InterfaceEditorPanel;
import nl.gallafen.train.swing.table.model.ControllerTable;

/**
 * Edit session for a command station interface in a dialog.
 */
public final class ItemEditorPanel extends PanelEditSession {

	public ItemEditorPanel(final MainFrame controller, final ItemContext context) {
		super(controller, context, new InterfaceEditorPanel(controller, createTable(controller)));
	}

	/**
	 * The form checks the entered name against these rows, so they hold every interface of the
	 * layout.
	 */
	private static ControllerTable createTable(final MainFrame controller) {
		final ControllerTable table = new ControllerTable();
		table.setRows(controller.getContext().getControllers());
		return table;
	}
}
