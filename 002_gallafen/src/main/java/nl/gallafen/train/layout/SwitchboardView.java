/*
 * View contract: repaint, set the viewport position and scale, and return an anchor.
 */
package nl.gallafen.train.layout;

public interface SwitchboardView extends ItemSource {
	void repaint();

	void setViewport(double x, double y, double scale);

	AnchorBase getAnchor();
}
