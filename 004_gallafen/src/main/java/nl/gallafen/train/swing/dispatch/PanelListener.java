/*
 * Callback for refresh requests and for events about one LayoutElement.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.swing.render.LayoutElement;

public interface PanelListener {
    public void refresh();

    public void onPanelEvent(LayoutElement element);
}
