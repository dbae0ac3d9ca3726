package nl.gallafen.train.swing.list.adapter;

import javax.swing.ListModel;

import nl.gallafen.train.listener2.Listener;

/**
 * Listener of a list of the layout that keeps a list model of a view in step with it.
 */
public class ListUpdater implements Listener {

	private final ListModel model;

	public ListUpdater(ListModel model) {
		this.model = model;
	}

	public ListModel getModel() {
		return model;
	}
}
