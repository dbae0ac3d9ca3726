package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.EngineStateListener;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps an intersection table up to date with the intersections of a collection.
 */
public class IntersectionAdapter extends RowAdapter<ControlCollection, Intersection> implements EngineStateListener {

	public IntersectionAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onAttachEngine(ControlCollection model, InterfaceConfig intersection) {
		onAdded(model, (Intersection) intersection);
	}

	@Override
	public void onDetachEngine(ControlCollection model, InterfaceConfig intersection) {
		onRemoved(model, (Intersection) intersection);
	}

	@Override
	public void onDriver(ControlCollection model) {
		onCleared(model);
	}

	@Override
	public void onEngineReset(ControlCollection model, InterfaceConfig intersection) {
		onChanged(model, (Intersection) intersection, null);
	}

	@Override
	public void onEngineDetail(ControlCollection model, InterfaceConfig intersection, InterfaceProperty property, Object value) {
		onChanged(model, (Intersection) intersection, property);
	}
}
