package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.listener2.ControlListener;
import nl.gallafen.train.model.FeedbackBase;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Measurement;

/**
 * A section of the speed measurement settings: its fields, the layout of the feedbacks it
 * stands for and the measurement it makes of them.
 */
public interface LayoutSection {

	/**
	 * Fills the labels and the choices of the fields anew.
	 */
	void refreshLabels();

	/**
	 * Tells no listener of the changes of the fields any more.
	 */
	void clearListeners();

	/**
	 * Tells the listener of each change of the fields.
	 */
	void addChangeListener(ChangeListener listener);

	/**
	 * Adds the fields to the panel.
	 */
	void populate(LayoutBuilder panel);

	/**
	 * @return whether the fields are filled enough to measure
	 */
	boolean isComplete();

	void setEnabled(boolean enabled);

	/**
	 * @return how the feedbacks of the section are placed
	 */
	PanelLayout getAlignment();

	/**
	 * @return the feedback layout the fields hold
	 */
	FeedbackBase getState();

	/**
	 * Shows the feedback layout in the fields; a layout of another kind is not shown.
	 */
	void setState(FeedbackBase state);

	/**
	 * Makes the measurement of the train over the feedbacks of the section.
	 */
	Measurement createItem(Locomotive2 sampleTrain, ControlListener callback);
}
