package nl.gallafen.train.swing.lists.adapter;

import java.util.Collection;

import nl.gallafen.train.events.TrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.LocomotiveListModel;

/**
 * Keeps a list of the locomotives in step with the locomotives of the layout.
 */
public class LocomotiveListAdapter extends ListAdapter implements TrainListener {

	private final LocomotiveListModel locomotives;

	public LocomotiveListAdapter(LocomotiveListModel model) {
		super(model);
		this.locomotives = model;
	}

	@Override
	public void onStop(LocomotiveFactory source, DecoderLocomotive train) {
		locomotives.setItems((Collection) source.getItems());
	}

	@Override
	public void onStart(LocomotiveFactory source, DecoderLocomotive train) {
		locomotives.setItems((Collection) source.getItems());
	}

	@Override
	public void onReset(LocomotiveFactory source) {
		locomotives.setItems((Collection) source.getItems());
	}

	@Override
	public void onEvent(LocomotiveFactory source, DecoderLocomotive val, Attribute valueType, Object value) {
	}
}
