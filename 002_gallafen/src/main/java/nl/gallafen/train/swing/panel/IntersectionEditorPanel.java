package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.NameDescriptionTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the intersection editor; a new intersection is of the kind OTHER and has no
 * description.
 */
public final class IntersectionEditorPanel extends NameEditorPanel {

	public IntersectionEditorPanel(final MainFrame mainWindow, final NameDescriptionTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return new Intersection(name, "", ItemKind.OTHER);
	}
}
