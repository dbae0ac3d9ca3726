package nl.gallafen.train.swing.data.lists;

import javax.swing.ListModel;

import nl.gallafen.train.model.TrainType2;

/**
 * The train types of the layout, as a list an editor's selector offers.
 */
public interface TrainTypeList extends ListModel {

	/**
	 * Creates a train type and adds it to the list.
	 */
	TrainType2 createTrainType(String name, String description, boolean active);
}
