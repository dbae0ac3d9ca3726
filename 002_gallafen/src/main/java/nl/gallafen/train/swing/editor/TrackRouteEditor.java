/*
 * Edits the SwitchingRoute items of a RouteFactory. buildLayout pairs a TrackrouteDialog list with
 * a TrackRoutePanel2 over one RouteTable, then creates a TrackRoutePresenter for factory adds,
 * removals and clears and a TrackRouteListener for changes to the selected route. The presenter is
 * registered only between prepareShow and storeSelection. The listener follows the selection:
 * attached when a route is selected, detached when it is deselected.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.ModelListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.TrackrouteDialog;
import nl.gallafen.train.swing.editor3.TrackRoutePanel2;
import nl.gallafen.train.swing.table.adapter.TrackRouteAdapter;
import nl.gallafen.train.swing.table.model.RouteTable;
import nl.gallafen.util.Messages;

public final class TrackRouteEditor extends ItemEditor {
	private static final long serialVersionUID = 564663726000971080L;

	private TrackRouteAdapter presenter;
	private ModelListener listener;

	public TrackRouteEditor(final MainFrame w, final RouteFactory m) {
		super(w, m, Messages.get("trackroute.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final TrackrouteDialog itemList = new TrackrouteDialog(mainWindow, (RouteFactory) model, false);
		final RouteTable table = (RouteTable) itemList.getTableModel();
		// Needs "this." because the local itemList shadows the inherited field.
		this.itemList = itemList;

		itemSelector = new TrackRoutePanel2(mainWindow, table);

		super.buildLayout();

		presenter = new TrackRoutePresenter(this, table);
		listener = new TrackRouteListener(this);
	}

	protected void attachListener(final SwitchingRoute route) {
		route.addListener(listener);
	}

	protected void detachListener(final SwitchingRoute route) {
		route.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();
		((RouteFactory) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((RouteFactory) model).removeListener(presenter);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		// Throws ClassCastException if the item is not a SwitchingRoute.
		attachListener((SwitchingRoute) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		detachListener((SwitchingRoute) item);
	}
}
