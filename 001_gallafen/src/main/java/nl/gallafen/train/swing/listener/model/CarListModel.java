package nl.gallafen.train.swing.listener.model;

import nl.gallafen.train.swing.listener.list.SignalBoxItemListModel;

/**
 * The cars a car factory offers, kept current by the car events of the factory.
 */
public final class CarListModel extends SignalBoxItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Drops the cars; the model is not used again after this.
	 */
	public void dispose() {

		clearItems();
	}
}
