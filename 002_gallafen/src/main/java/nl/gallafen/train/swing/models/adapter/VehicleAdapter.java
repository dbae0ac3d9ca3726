package nl.gallafen.train.swing.models.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.listener2.Listener;

/**
 * Listener of the car factory that keeps the vehicle list of a view in step with it.
 */
public class VehicleAdapter implements Listener {

	private final ListModel model;

	public VehicleAdapter(ListModel model) {
		this.model = model;
	}

	public ListModel getModel() {
		return model;
	}
}
