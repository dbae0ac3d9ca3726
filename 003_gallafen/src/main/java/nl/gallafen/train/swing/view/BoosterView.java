package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterFrame;
import nl.gallafen.train.model.BoosterProperty;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the boosters of a frame, kept up to date as they come, go and change.
 */
public interface BoosterView {

	void elementAdded(Booster booster);

	void elementRemoved(Booster booster);

	/**
	 * Tells which property of a booster of the frame changed.
	 */
	void elementChanged(BoosterFrame frame, Booster booster, BoosterProperty property);

	/**
	 * Replaces the boosters shown with the given ones.
	 */
	void reload(ImmutableList boosters);
}
