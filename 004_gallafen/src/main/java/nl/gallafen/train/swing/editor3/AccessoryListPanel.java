/*
 * Shows the turnouts of a layout as one horizontal row of check box controls, ordered by position
 * number. The constructor registers a RefreshingListener on the layout and builds the row at once;
 * whenever that listener reports a change, rebuild clears the panel and creates a fresh
 * AccessoryRowPanel for each turnout. Call dispose to remove the components and the layout
 * observer.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;

import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.events.ElementListener;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.TurnoutModel;

/**
 * A panel that presents a list of accessory controls.
 */
public class AccessoryListPanel extends FormPanel {

	private static final long serialVersionUID = 754967125717020701L;

	private final Layout2 model;
	private final ElementListener listener;
	/**
	 * Next free grid column; clear resets it to 0 so a rebuild starts again at the left edge.
	 */
	private int column = 0;

	/**
	 * Constructor.
	 * 
	 * @param model the model
	 */
	public AccessoryListPanel (final Layout2 model) {
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		panel.setLayout(new GridBagLayout());
		this.model = model;
		this.listener = new RefreshingListener(this);
		// The observer is registered before the first rebuild.
		this.model.addObserver(listener);
		rebuild(model);
	}

	/**
	 * Remove all listeners.
	 */
	public void dispose() {
		// Components are removed before the observer, so no rebuild follows the removal.
		clear();
		model.removeObserver(listener);
	}
	
	/**
	 * Clears all components.
	 */
	public void clear() {
		column = 0;
		panel.removeAll();
	}

	/**
	 * Rebuilds the panel from the layout.
	 */
	public void rebuild(final Layout2 layout) {
		clear();
		List accessories = layout.getTurnouts();
		if (!accessories.isEmpty()) {
			// Sorts the list returned by getTurnouts in place, by position number.
			Collections.sort(accessories, new PositionComparator(this));
			for (Iterator<TurnoutModel> i = accessories.iterator(); i.hasNext();) {
				final TurnoutModel model = i.next();
				addAccessory(model);
			}
		}
		panel.revalidate();
	}

	/**
	 * Adds an accessory control.
	 * 
	 * @param turnout the turnout
	 */
	public void addAccessory(final TurnoutModel turnout) {
		AccessoryRowPanel panel = new AccessoryRowPanel(turnout);
		// Post-increment places the first control in column 0 and the next in column 1; every
		// control sits in grid row 0.
		this.panel.add(panel.getComponent(), GridBagUtil.createConstraints(column++, 0));
	}

}
