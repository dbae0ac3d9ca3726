/*
 * Calls back only on a click whose count is exactly 2 and that is not a popup trigger, so the
 * third click of a triple click is ignored.
 */
package nl.gallafen.swing.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

public final class MouseDoubleClickListener extends MouseAdapter {

    private final Consumer callback;

    public MouseDoubleClickListener(final Consumer callback) {
        this.callback = callback;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        if (event.getClickCount() == 2 && !event.isPopupTrigger()) {
            callback.accept(event);
        }
    }
}
