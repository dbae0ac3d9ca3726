package nl.gallafen.train.swing.data.lists;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;

/**
 * The train types of a train type factory, in the factory's order; new train types are created
 * through the factory.
 */
public final class TrainTypeFactoryList extends AbstractListModel implements TrainTypeList {

	private static final long serialVersionUID = 1L;

	private final TrainTypeFactory factory;

	public TrainTypeFactoryList(TrainTypeFactory factory) {
		this.factory = factory;
	}

	@Override
	public int getSize() {
		return factory.getItems().size();
	}

	@Override
	public Object getElementAt(int index) {
		return factory.getItems().get(index);
	}

	@Override
	public TrainType2 createTrainType(String name, String description, boolean active) {
		return factory.createTrainType(name, description, active);
	}
}
