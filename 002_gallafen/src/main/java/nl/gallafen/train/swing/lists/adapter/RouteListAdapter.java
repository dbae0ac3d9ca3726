package nl.gallafen.train.swing.lists.adapter;

import nl.gallafen.train.events.TrainRoutesListener;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.lists.model.RouteListModel;

/**
 * Keeps a list of the routes in step with the routes of the layout.
 */
public class RouteListAdapter extends ListAdapter implements TrainRoutesListener {

	private final RouteListModel routes;

	public RouteListAdapter(RouteListModel model) {
		super(model);
		this.routes = model;
	}

	@Override
	public void onSwitchAttach(TrainFactory junction, Train train) {
		routes.setItems(junction.getItems());
	}

	@Override
	public void onSwitchDetach(TrainFactory junction, Train train) {
		routes.setItems(junction.getItems());
	}

	@Override
	public void onSignalBox(TrainFactory junction) {
		routes.setItems(junction.getItems());
	}

	@Override
	public void onSwitchDetail(TrainFactory junction, Train train, TrainProperty property, Object value) {
	}
}
