package nl.gallafen.train.swing.editor;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ResourceItem;

/**
 * Editor whose list follows the layout's items while the editor is shown.
 */
abstract class LayoutItemEditor extends ItemEditor {
	private static final long serialVersionUID = 3390125847716205813L;

	/**
	 * Tells the editor of an item added to the list, and of the edited item's row gone, as the other
	 * editors hear of it from their collection. An added item is told after the table itself, which
	 * hears of the row after this listener, has taken the row in.
	 */
	private final TableModelListener rowListener = e -> {
		if (e.getType() == TableModelEvent.INSERT) {
			for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
				final ResourceItem item = (ResourceItem) itemList.getTableModel().getRow(i);
				SwingUtilities.invokeLater(() -> onItemAdded(item));
			}
		} else if (e.getType() == TableModelEvent.DELETE && getItem() != null
				&& itemList.getTableModel().indexOf(getItem()) < 0) {
			onItemRemoved(getItem());
		}
	};

	LayoutItemEditor(final MainFrame w, final NamedList m, final String title) {
		super(w, m, title);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();
		itemList.register();
		itemList.getTableModel().addTableModelListener(rowListener);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		itemList.unregister();
		itemList.getTableModel().removeTableModelListener(rowListener);
	}
}
