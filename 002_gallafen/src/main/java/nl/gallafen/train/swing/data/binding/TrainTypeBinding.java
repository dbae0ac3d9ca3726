package nl.gallafen.train.swing.data.binding;

import java.util.Collection;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalAspectListener;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.TrainTypeSource;

/**
 * Listens to the train types of the layout on behalf of the train type list of an editor.
 */
public class TrainTypeBinding extends ListAdapter implements SignalAspectListener {

	public TrainTypeBinding(TrainTypeSource source) {
		super(source);
	}

	private TrainTypeSource getSource() {
		return (TrainTypeSource) getModel();
	}

	@Override
	public void onAspectAttach(TrainTypeFactory box, TrainType2 junction) {
		SwingUtilities.invokeLater(() -> getSource().addItem(junction));
	}

	@Override
	public void onAspectDetach(TrainTypeFactory box, TrainType2 junction) {
		SwingUtilities.invokeLater(() -> getSource().removeItem(junction));
	}

	@Override
	public void onAspectBox(TrainTypeFactory box) {
		final Collection<?> items = (Collection<?>) box.getItems();
		SwingUtilities.invokeLater(() -> getSource().setItems(items));
	}

	@Override
	public void onAspectDetail(TrainTypeFactory box, TrainType2 junction, TrainTypeProperty property, Object value) {
		SwingUtilities.invokeLater(() -> getSource().itemChanged(junction));
	}
}
