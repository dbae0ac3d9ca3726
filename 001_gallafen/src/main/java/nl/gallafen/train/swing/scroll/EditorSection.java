package nl.gallafen.train.swing.scroll;

import java.awt.Component;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.label.ItemLabel;

/**
 * A section of the properties of an item: it loads from a source, edits in a dialog and saves
 * back into a label.
 */
public interface EditorSection extends MenuState
{
	void clear();

	void load(Turnout source);

	ItemLabel save(Turnout source);

	boolean isChecked();

	/**
	 * Shows the section in a dialog over the parent; true when the user accepted it.
	 */
	boolean edit(Component parent);
}
