package nl.gallafen.swing.tabs;

import javax.swing.JComponent;

/**
 * Something that shows itself in one component.
 */
public interface ComponentSource {

	JComponent getComponent();
}
