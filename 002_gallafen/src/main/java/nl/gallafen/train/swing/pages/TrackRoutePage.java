package nl.gallafen.train.swing.pages;

import java.util.Collection;

import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.adapter.TrackRouteListener;
import nl.gallafen.train.swing.controls.TrackRoutePageFactory;
import nl.gallafen.train.swing.editor3.TrackRoutePanel2;
import nl.gallafen.train.swing.models.TrackRouteModel;

/**
 * Page for the track route editor.
 */
public final class TrackRoutePage extends BasePage {

	private final TrackRouteModel  trackRouteModel;
	private final TrackRouteListener trackRouteListener;
	private final RouteFactory trackRouteStore;

	/** Creates the page wired to the track route store. */
	public TrackRoutePage(MainFrame ctrl) {
		super(ctrl);
		this.trackRouteModel = new TrackRouteModel();
		this.trackRouteListener = new TrackRouteListener(trackRouteModel);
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
		// The snapshot is loaded first and the listener attached afterwards; the base activation
		// runs last.
		trackRouteModel.setItems((Collection) trackRouteStore.getAll());
		trackRouteStore.addListener(trackRouteListener);
		super.activate();
	}

	/** Deactivates the page. */
	@Override
	public void deactivate() {
		// The listener is detached before the clear, so no store event repopulates the model after
		// deactivation.
		super.deactivate();
		trackRouteStore.removeListener(trackRouteListener);
		trackRouteModel.clear();
	}

}
