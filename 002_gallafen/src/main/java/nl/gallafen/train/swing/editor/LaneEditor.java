/*
 * Edits the Turnout items of a LaneVisitor model. buildLayout puts a LaneDialog list and an
 * ItemPanel selector over one NameDescriptionOnlyTable, then creates a LanePresenter for
 * collection adds, removals and clears and a LaneListener for changes to the selected turnout. The
 * presenter is registered only between prepareShow and storeSelection. The listener is attached on
 * selection and detached on deselection.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.LaneDialog;
import nl.gallafen.train.swing.editor3.ItemPanel;
import nl.gallafen.train.swing.table.adapter.LaneAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;
import nl.gallafen.util.Messages;

public final class LaneEditor extends ItemEditor {
	private static final long serialVersionUID = 564663726000971080L;

	private LaneAdapter presenter;
	private nl.gallafen.train.model.LaneListener listener;

	public LaneEditor(final MainFrame w, final LaneVisitor m) {
		super(w, m, Messages.get("lane.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final LaneDialog itemList = new LaneDialog(mainWindow, (LaneVisitor) model, false);
		final NameDescriptionOnlyTable table = (NameDescriptionOnlyTable) itemList.getTableModel();
		// Needs "this." because the local variable itemList shadows the inherited field of the
		// same name; without it the field would stay unset.
		this.itemList = itemList;

		itemSelector = new ItemPanel(mainWindow, table);

		super.buildLayout();

		// Created after the superclass layout, so both fields are still null while it runs.
		presenter = new LanePresenter(this, table);
		listener = new LaneListener(this);
	}

	protected void attachListener(final Turnout lane) {
		lane.addListener(listener);
	}

	protected void detachListener(final Turnout lane) {
		lane.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();
		((LaneVisitor) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((LaneVisitor) model).removeListener(presenter);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		// Throws ClassCastException if the selected item is not a Turnout.
		attachListener((Turnout) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		detachListener((Turnout) item);
	}
}
