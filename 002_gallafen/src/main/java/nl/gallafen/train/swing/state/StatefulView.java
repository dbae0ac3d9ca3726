package nl.gallafen.train.swing.state;

import nl.gallafen.common.config.ConfigElement;

/**
 * A view that keeps its state in a configuration node: attach reads it from the node, detach
 * writes it back.
 */
public interface StatefulView {

	void attach(ConfigElement node);

	void detach(ConfigElement node);
}
