package nl.gallafen.train.swing.pages;

import nl.gallafen.common.config.ConfigElement;

/**
 * A page of a settings or editor window: it is active while it is shown, and keeps its state in
 * the window's settings when it is shown and hidden.
 */
public interface Page
{
	void activate();

	void deactivate();

	void onShow(ConfigElement settings);

	void onHide(ConfigElement settings);
}
