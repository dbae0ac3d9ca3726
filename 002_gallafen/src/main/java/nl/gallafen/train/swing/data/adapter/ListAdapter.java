package nl.gallafen.train.swing.data.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.listener2.Listener;

/**
 * Listens to a collection of the layout on behalf of the list model that shows its items.
 */
public class ListAdapter implements Listener {

	private final ListModel model;

	public ListAdapter(ListModel model) {
		this.model = model;
	}

	/**
	 * @return the list model that shows the items
	 */
	public ListModel getModel() {
		return model;
	}
}
