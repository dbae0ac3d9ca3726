/*
 * When the menu opens, marks each radio item as selected only if its option is the very same
 * object as the owner's current filter.
 */
package nl.gallafen.train.swing.editor5;

import java.util.List;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class RadioMenuUpdater extends MenuAdapter {

	final List items;
	final ItemTablePanel3 owner;
	
	RadioMenuUpdater(ItemTablePanel3 owner, List list) {
		super();
        this.owner = owner;
        this.items = list;
	}
    
    @Override
    public void menuSelected(MenuEvent menuevent) {
    	RowFilterOption current = this.owner.getCurrentFilter();
		for (Object object : items) {
			// Every element of the list has to be a RadioItem, or this cast fails.
			RadioItem item = (RadioItem) object;
			item.select(current);
		}
	}

}
