/*
 * Lists the model's track routes in a table next to the track route editor. The table is filled
 * from the route store and kept in sync through trackRouteListener only while the page is active.
 */
package nl.gallafen.train.swing.pages;

import java.util.Collection;

import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.adapter.TrackrouteAdapter;
import nl.gallafen.train.swing.controls.TrackRoutePageFactory;
import nl.gallafen.train.swing.editor3.TrackRoutePanel2;
import nl.gallafen.train.swing.table.model.RouteTable;

/**
 * Page for the track route editor.
 */
public final class TrackRoutePage extends BasePage {

	private final RouteTable trackRouteModel;
	private final TrackrouteAdapter trackRouteListener;
	private final RouteFactory trackRouteStore;

	/** Creates the page wired to the track route store. */
	public TrackRoutePage(MainFrame ctrl) {
		super(ctrl);
		this.trackRouteModel = new RouteTable();
		this.trackRouteListener = new TrackrouteAdapter(trackRouteModel);
		this.trackRouteStore = ctrl.getModel()
			.getTrackRoutes();
		var editor = new TrackRoutePanel2(ctrl, null);
		TrackRoutePageFactory models = TrackRoutePageFactory.create("trackroute");
		models.bindModel(trackRouteModel);
		this.setContent(editor, models);
	}

	/** Activates the page. */
	@Override
	public void activate() {
		// A snapshot of the store is loaded first and the listener is added afterwards, so later
		// changes reach the table; super.activate runs last.
		trackRouteModel.setItems((Collection) trackRouteStore.toList());
		trackRouteStore.addListener(trackRouteListener);
		super.activate();
	}

	/** Deactivates the page. */
	@Override
	public void deactivate() {
		// super.deactivate runs first, then the listener is removed before the table is cleared,
		// in the reverse order of activate.
		super.deactivate();
		trackRouteStore.removeListener(trackRouteListener);
		trackRouteModel.clear();
	}

}
