package nl.gallafen.train.swing.editor5;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.selector.ComponentHolder;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.util.state.StateStorable;

/**
 * View over a list of function entries with one selected entry and state that can be stored.
 */
public interface FunctionPanelView
	extends StateStorable, ComponentHolder
{
	void refreshItems();
	boolean isAllSelected();
	boolean isEditable();
	boolean isVisible();

	ItemData getSelectedEntry();
	void setSelectedEntry(ItemData selectedEntry);

	void setPopupMenu(JPopupMenu menu);

}
