package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.swing.MainFrame;

/**
 * Editor whose list follows the layout's items while the editor is shown.
 */
abstract class LayoutItemEditor extends ItemEditor {
	private static final long serialVersionUID = 3390125847716205813L;

	LayoutItemEditor(final MainFrame w, final NamedList m, final String title) {
		super(w, m, title);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();
		itemList.register();
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		itemList.unregister();
	}
}
