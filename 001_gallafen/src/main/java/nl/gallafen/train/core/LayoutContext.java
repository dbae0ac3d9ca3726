package nl.gallafen.train.core;

import nl.gallafen.train.item.Theme;
import nl.gallafen.train.model.Host;
import nl.gallafen.util.Token;

/**
 * The layout a switchboard panel shows: the host that holds its items, the theme it is drawn in
 * and the display settings of its switchboards.
 */
public interface LayoutContext {

	Host getHost();

	Theme getTheme();

	/**
	 * @return the switchboard display options that are on, as constants of
	 *         {@link nl.gallafen.train.item.ZoomSetting}
	 */
	Token getSettings();
}
