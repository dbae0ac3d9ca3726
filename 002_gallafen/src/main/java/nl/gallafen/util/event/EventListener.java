package nl.gallafen.util.event;

import nl.gallafen.common.config.ConfigElement;

/**
 * The stored state of a view: a view restores what the user set from it when it is shown and
 * saves it back when it is hidden, each part of the view under a key of its own.
 */
public class EventListener extends ConfigElement {

	public EventListener(String name) {
		super(name);
	}

	/**
	 * The node under the key. A missing node is made when create is set, and gives null
	 * otherwise.
	 */
	public ConfigElement derive(String key, boolean create) {
		return getChild(key, create);
	}
}
