package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the locomotive editor; a new locomotive is made by the locomotive factory of the
 * layout, as a miscellaneous locomotive running forward.
 */
public final class LocomotiveEditorPanel extends NameEditorPanel {

	public LocomotiveEditorPanel(final MainFrame mainWindow, final AddressTypeNameTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getLocomotiveFactory().createLocomotive(name, "", LocomotiveType.MISC, false,
				Direction2.FORWARD);
	}
}
