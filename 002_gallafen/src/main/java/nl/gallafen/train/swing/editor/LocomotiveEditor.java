/*
 * Edits the Locomotive items of a LocomotiveFactory. buildLayout pairs a LocomotiveDialog list
 * with a LocomotiveEditorPanel over one AddressTypeNameTable, then creates a presenter for factory
 * events and a listener for changes to the selected locomotive. Unlike the plain editors, it
 * overrides canAccept to apply defaults before the superclass check, and acceptItem to make an
 * accepted locomotive the main window's selection. When shown, it scrolls to the locomotive
 * already selected in the main window.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.Defaults;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.LocomotiveDialog;
import nl.gallafen.train.swing.panel.LocomotiveEditorPanel;
import nl.gallafen.train.swing.table.adapter.LocomotiveAdapter;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.util.Messages;

public final class LocomotiveEditor extends ItemEditor {
	private static final long serialVersionUID = -2981236311469403525L;

	private LocomotiveAdapter presenter;
	private TrackListener2 listener;

	public LocomotiveEditor(final MainFrame w, final LocomotiveFactory m) {
		super(w, m, Messages.get("locomotive.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final LocomotiveDialog itemList = new LocomotiveDialog(mainWindow, (LocomotiveFactory) model, false);
		final AddressTypeNameTable table = (AddressTypeNameTable) itemList.getTableModel();
		// Needs "this." because the local itemList shadows the inherited field.
		this.itemList = itemList;

		itemSelector = new LocomotiveEditorPanel(mainWindow, table);

		super.buildLayout();

		presenter = new LocomotivePresenter(this, table);
		listener = new LocomotiveListener(this);
	}

	protected boolean accept(final Locomotive l) {
		// Applies the defaults before the check, so the locomotive is changed even when canAccept
		// then returns false.
		l.apply(Defaults.DEFAULT_VALUE);
		// super.canAccept calls the superclass version, not the override below, so accept and
		// canAccept do not recurse.
		return super.canAccept(l);
	}

	protected boolean addLocomotive(final Locomotive l) {
		// Always reports success once the main window has selected the locomotive.
		mainWindow.selectLocomotive(l);
		return true;
	}

	protected void attachListener(final Locomotive l) {
		l.addListener(listener);
	}

	protected void detachListener(final Locomotive l) {
		l.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();

		// When the main window has no selected locomotive, the list is left where it is.
		final Locomotive l = mainWindow.getSelectedLocomotive();
		if (l != null) {
			itemList.scrollToItem(l);
		}

		((LocomotiveFactory) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((LocomotiveFactory) model).removeListener(presenter);
	}

	@Override
	protected boolean canAccept(final ResourceItem item) {
		// Throws ClassCastException if the item is not a Locomotive.
		return accept((Locomotive) item);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		attachListener((Locomotive) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		detachListener((Locomotive) item);
	}

	@Override
	protected boolean acceptItem(final ResourceItem item) {
		return addLocomotive((Locomotive) item);
	}
}
