package nl.gallafen.train.swing.data.binding;

import java.util.Collection;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ConsistListener;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.StationSource;

/**
 * Listens to the stations of the layout on behalf of the station list of an editor.
 */
public class StationBinding extends ListAdapter implements ConsistListener {

	public StationBinding(StationSource source) {
		super(source);
	}

	private StationSource getSource() {
		return (StationSource) getModel();
	}

	@Override
	public void onConsistAttach(StationFactory model, StationData consist) {
		SwingUtilities.invokeLater(() -> getSource().addItem(consist));
	}

	@Override
	public void onConsistDetach(StationFactory model, StationData consist) {
		SwingUtilities.invokeLater(() -> getSource().removeItem(consist));
	}

	@Override
	public void onConsistChange(StationFactory model, StationData consist) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(consist));
	}

	@Override
	public void onConsistReset(StationFactory model) {
		final Collection<?> items = (Collection<?>) model.getItems();
		SwingUtilities.invokeLater(() -> getSource().setItems(items));
	}

	@Override
	public void onConsistEvent(StationFactory model, StationData assignment, StationField property, Object value) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(assignment));
	}
}
