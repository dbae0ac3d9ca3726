/*
 * On a double click on the speed panel's image frame, hands the panel's current model to the
 * subclass's applyModel; other click counts are ignored.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.train.model.TurntableModel;

class DoubleClickListener2 extends MouseAdapter
{

    final SpeedPanel owner;

    DoubleClickListener2(SpeedPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() == 2)
        {
            this.owner.applyModel((TurntableModel)this.owner.getModel());
        }
    }
}
