/*
 * Exposes a reservation as its model and limits as its view.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.Reservation;

public interface ItemSource {

	public Reservation getModel();

	public Limits getView();
}
