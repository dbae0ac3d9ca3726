/*
 * Icon column that adds a check of whether a locomotive has an activity, as reported by ItemIcons;
 * subclasses decide from it which icon to show.
 */
package nl.gallafen.train.swing.column;

import javax.swing.Icon;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.editor3.ItemIcons;

public abstract class ActionIconColumn extends IconColumn {

	public boolean hasActivity(Locomotive2 loco) {
		return ItemIcons.hasActivity(loco);
	}

	protected ActionIconColumn(String name, Icon icon, boolean active){
		super(name, icon, active);
	}
}
