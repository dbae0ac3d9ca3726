package nl.gallafen.train.swing.item.model;

import java.util.Collection;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.swing.table.TableRowListener;

/**
 * List model of the train types the train editor offers; it follows the train type factory as a
 * row listener.
 */
public final class TypeList extends ElementList implements TableRowListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void propertyChanged(TrainTypeFactory list, TrainType2 item, TrainTypeProperty property) {
		changeItem(item, null);
	}

	@Override
	public void addRow(Object item) {
		addItem(item);
	}

	@Override
	public void removeRow(Object item) {
		removeItem(item);
	}

	@Override
	public void setRows(Collection items) {
		setItems(items);
	}
}
