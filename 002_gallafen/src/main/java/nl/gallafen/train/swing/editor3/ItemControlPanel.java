package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;

/**
 * A page of the train window that an editor view creates and shows as its component.
 */
public interface ItemControlPanel extends TrainPage {

	/**
	 * @return the component that shows the page
	 */
	JComponent getComponent();
}
