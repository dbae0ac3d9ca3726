/*
 * Edits or creates routes with a form that has no extra selector. createRoute asks the panel's
 * store, as a TurntableRegistry, for a new entry. When a route is being edited, it then copies
 * that route's offset, index, count and enabled flag onto the entry through copyTo.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;

class RouteEditor extends ItemEditor {
	private final ItemForm node = new ItemForm(Messages.getString("route"), null); 	
	final RouteBuilder panel;

	RouteEditor(RouteBuilder panel, Signal2 model) {
		super(model);
		this.panel = panel;
	}

	public ItemForm getNode() {
		// The result is unused; with no route, the form is returned without being filled.
		if(this.fillNode(this.node)) { }
		return this.node;
	}

	public Signal2 createRoute(String name, String desc) {
		Signal2 item = ((TurntableRegistry)this.panel.getStore()).createTurntable(name, desc, true);
		if(model != null) {
			this.copyTo(item);
		}
		return item;
	}
	
	/**
	 * Every value is read from model, so an edited route is required; createRoute calls this only
	 * after checking for one.
	 */
	public void copyTo(Signal2 item) {
		item.setOffset(((Signal2)model).getOffset());
		item.setIndex(((Signal2)model).getIndex());
		item.setCount(((Signal2)model).getCount());
		item.setEnabled(((Signal2)model).isEnabled());
	}
	
	public void copyInto(Configurable2 item) {
		this.copyTo((Signal2)item);
	}
	
	public Configurable2 create(String name, String desc) {
		return createRoute(name, desc);
	}
}
