package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.common.config.Configurable;

/**
 * This interface defines a panel view for viewing and editing parts of a
 * model that is in some way contained within a larger layout.
 * 
 */
public interface PanelView extends Configurable, ComponentProvider {

	/**
	 * Refreshes the entire content.
	 */
	void refresh();

	/**
	 * Checks if the keyboard focus is in the control panel.
	 * 
	 * @return A flag indicating the control panel has the focus.
	 */
	boolean hasControlFocus();

	/**
	 * Moves keyboard focus to the control panel when its tab is showing.
	 * 
	 * @return A flag indicating the focus was moved.
	 */
	boolean focusControlPanel();

	/**
	 * Gets the model.
	 * 
	 * @return The model.
	 */
	Described2 getModel();

	/**
	 * Sets the model that should be maintained.
	 * 
	 * @param model
	 *            The new model.
	 */
	void setModel(Described2 model);

	/**
	 * Shows the image of the model.
	 * 
	 * @param image
	 *            The image, or <code>null</code>.
	 */
	void setImage(ImageFile image);

	/**
	 * Updates the tooltip for the vehicle shown.
	 * 
	 * @param value
	 *            The vehicle, or <code>null</code> for no tooltip.
	 */
	void updateTooltip(TurntableModel value);

	/**
	 * Gets the comment as edited.
	 * 
	 * @return The comment.
	 */
	String getComment();

	/**
	 * Sets the comment shown.
	 * 
	 * @param comment
	 *            The comment.
	 */
	void setComment(String comment);

	/**
	 * Loads the vehicle whose controls are shown.
	 * 
	 * @param model
	 *            The vehicle, or <code>null</code>.
	 */
	void loadModel(TurntableModel model);

	/**
	 * Sets the deceleration and acceleration shown.
	 */
	void setValues(float deceleration, float acceleration);

	/**
	 * Sets the highest speed of the scale, unconverted.
	 */
	void setRawMax(float max);

}
