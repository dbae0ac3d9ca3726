/*
 * Passes the wheel rotation to moveSlider as a step delta, so +2 raises the speed step by two,
 * clamped to the slider range.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelListener implements MouseWheelListener
{
    final SpeedPanel owner;

    WheelListener(SpeedPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        this.owner.moveSlider(e.getWheelRotation());
    }
}
