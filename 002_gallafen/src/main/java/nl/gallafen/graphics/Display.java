package nl.gallafen.graphics;

/**
 * A screen area that shows drawn content. Work for it is posted through the dispatcher; redraws
 * and updates are only requested and happen later.
 */
public interface Display extends Dispatcher {

	/**
	 * Asks for the content to be drawn again.
	 */
	void requestRedraw();

	/**
	 * Asks for the shown state to be brought up to date.
	 */
	void requestUpdate();
}
