package nl.gallafen.train.swing.panel;

import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.ControllerTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the interface editor; a new interface is made by the device registry of the layout,
 * as an active demo interface with no description.
 */
public final class InterfaceEditorPanel extends NameEditorPanel {

	public InterfaceEditorPanel(final MainFrame mainWindow, final ControllerTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getDeviceRegistry().createTrain(name, "", ControllerType.DEMO, true);
	}
}
