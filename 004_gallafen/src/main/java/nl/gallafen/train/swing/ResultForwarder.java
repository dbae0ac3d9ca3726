/*
 * Config listener that sets the layout's dirty flag to the changed element's boolean value, read
 * with false as its default.
 */
package nl.gallafen.train.swing;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.ConfigListener;
import nl.gallafen.train.model.Layout;

class ResultForwarder implements ConfigListener {

	final Layout target;

	final TrainController owner;

	ResultForwarder(TrainController owner, Layout target) {
		this.owner = owner;
		this.target = target;
	}

	public void onChanged(final ConfigElement source) {
		target.setDirty(source.getBoolean(false));
	}
}
