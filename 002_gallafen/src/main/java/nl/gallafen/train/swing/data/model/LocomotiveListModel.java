package nl.gallafen.train.swing.data.model;

import nl.gallafen.train.swing.list.model.VehicleListModel;

/**
 * The locomotives that a selector offers: the items given to it that every filter accepts.
 */
public final class LocomotiveListModel extends VehicleListModel {

	private static final long serialVersionUID = 1L;
}
