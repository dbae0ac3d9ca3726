/*
 * Calls the speed label's onResize on every resize of its component, so the icon scale and the
 * text follow the width.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener3 extends ComponentAdapter
{
    final SpeedLabel owner;

    ResizeListener3(SpeedLabel theOwner) { owner = theOwner; }

    @Override
    public void componentResized(ComponentEvent e) { owner.onResize(); }
}
