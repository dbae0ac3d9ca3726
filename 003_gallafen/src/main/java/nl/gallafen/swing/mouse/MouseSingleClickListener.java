/*
 * Calls back only on clicks with count 1 that are not popup triggers. The first click of a double
 * click still counts, since AWT reports it with count 1.
 */
package nl.gallafen.swing.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

public final class MouseSingleClickListener extends MouseAdapter {

    private final Consumer callback;

    public MouseSingleClickListener(final Consumer callback) {
        this.callback = callback;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        if (event.getClickCount() == 1 && !event.isPopupTrigger()) {
            callback.accept(event);
        }
    }
}
