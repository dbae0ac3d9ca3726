package nl.gallafen.train.swing.lists.adapter;

import nl.gallafen.train.events.SignalAspectListener;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.lists.model.TrainTypeListModel;

/**
 * Keeps a list of the train types in step with the train types of the layout.
 */
public class TrainTypeListAdapter extends ListAdapter implements SignalAspectListener {

	private final TrainTypeListModel types;

	public TrainTypeListAdapter(TrainTypeListModel model) {
		super(model);
		this.types = model;
	}

	@Override
	public void onAspectAttach(TrainTypeFactory box, TrainType2 junction) {
		types.setItems(box.getItems());
	}

	@Override
	public void onAspectDetach(TrainTypeFactory box, TrainType2 junction) {
		types.setItems(box.getItems());
	}

	@Override
	public void onAspectBox(TrainTypeFactory box) {
		types.setItems(box.getItems());
	}

	@Override
	public void onAspectDetail(TrainTypeFactory box, TrainType2 junction, TrainTypeProperty property, Object value) {
	}
}
