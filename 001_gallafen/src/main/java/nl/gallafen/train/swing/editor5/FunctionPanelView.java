/*
 * Contract for a configurable component that shows item entries, with a selected entry the caller
 * can read and set, and a popup menu it accepts.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.common.config.Configurable;

public interface FunctionPanelView
	extends Configurable, ComponentProvider
{
	void refreshItems();
	boolean isAllSelected();
	boolean isEditable();
	boolean isVisible();

	ItemData getSelectedEntry();
	void setSelectedEntry(ItemData selectedEntry);

	void setPopupMenu(JPopupMenu menu);

}
