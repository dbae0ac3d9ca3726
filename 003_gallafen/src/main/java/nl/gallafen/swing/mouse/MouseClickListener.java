/*
 * Passes every mouse click to the callback, whatever its click count, except clicks flagged as
 * popup triggers.
 */
package nl.gallafen.swing.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

public final class MouseClickListener extends MouseAdapter {

    private final Consumer callback;

    public MouseClickListener(final Consumer callback) {
        this.callback = callback;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        if (!event.isPopupTrigger()) {
            callback.accept(event);
        }
    }
}
