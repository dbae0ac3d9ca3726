package nl.gallafen.train.swing.data;

import javax.swing.SingleSelectionModel;

import nl.gallafen.train.control.HubController;
import nl.gallafen.train.display.Cell;

/**
 * The choice of how the accessory monitor labels and describes its cells; listeners of its
 * selection model hear when the choice changes.
 */
public interface Panel {

	/**
	 * @return how the cells of the controller are labelled
	 */
	Cell cellFor(HubController controller);

	/**
	 * @return the text shown for a command
	 */
	String describe(Object command);

	SingleSelectionModel getSelectionModel();
}
