/*
 * Close callback for a zoom panel shown inside a scroll pane: on close it detaches the popup
 * handler from that scroll pane, then unloads the panel.
 */
package nl.gallafen.train.swing;

import javax.swing.JScrollPane;

import nl.gallafen.swing.zoom.ZoomPanel;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;

class ScrollPanelCloseHandler extends CloseHandler
{
    final PopupMenuHandler hook;
    final JScrollPane scrollPane;
    final ZoomPanel content;
    final ToggleWindow owner;

    ScrollPanelCloseHandler(ToggleWindow toggle, PopupMenuHandler popup, JScrollPane scroll, ZoomPanel panel)
    {
        owner = toggle;
        hook = popup;
        scrollPane = scroll;
        content = panel;
    }

    @Override
    public void close()
    {
        // The popup handler may be null, since ToggleWindow.showScrollable takes whatever
        // getPopupHandler returns.
        if (hook != null) hook.detachFrom(scrollPane);
        content.unload();
    }
}
