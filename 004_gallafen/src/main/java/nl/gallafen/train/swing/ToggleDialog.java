/*
 * Dialog for a toggle window that ties its lifecycle to the owner: it asks the close callback
 * before closing, saves the content's state into a contents child of the owner's settings, and
 * tells the owner once it is gone.
 */
package nl.gallafen.train.swing;

import java.awt.Frame;
import java.awt.event.ComponentEvent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.dialog2.BaseDialog;
import nl.gallafen.swing.zoom.ZoomPanel;

class ToggleDialog extends BaseDialog
{
    private static final long serialVersionUID = 1L;

    final ToggleWindow owner;
    final Configurable store;
    final CloseHandler callback;
    private final ZoomPanel layoutPanel;

    ToggleDialog(ToggleWindow toggle, Frame frame, String title, Configurable configurable, CloseHandler callback)
    {
        super(frame, title);

        owner = toggle;
        store = configurable;
        this.callback = callback;

        // Only content that is also a ZoomPanel gets its layout updated on resize; for any other
        // store this stays null.
        this.layoutPanel = configurable instanceof ZoomPanel ? (ZoomPanel) configurable : null;
    }

    @Override
    public boolean shouldClose()
    {
        return callback != null ? callback.canClose() : true;
    }

    @Override
    public void onClose()
    {
        // Content state is saved and the callback run first, then the base class stores the
        // dialog's node, and only then does the owner drop its window reference and uncheck its
        // menu item.
        ConfigElement settings = owner.getSettings();
        if (store != null) store.saveState(owner.getContents(settings, true));
        if (callback != null) callback.close();
        super.hideNode(settings);
        owner.disposeWindow();
        owner.setMenuSelected(false);
    }

    @Override
    public void hideNode(ConfigElement settings)
    {
        if (store != null) store.saveState(owner.getContents(settings, true));
        super.hideNode(settings);
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        if (layoutPanel != null) layoutPanel.updateLayout();
    }
}
