package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.train.model.TurntableModel;

/**
 * Mouse control on the gauge, label, slider and panel.
 */
class SpeedPanelClickListener extends MouseAdapter
{
    final SpeedPanel owner;
    final JComponent component;

    SpeedPanelClickListener(SpeedPanel owner, JComponent component)
    {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        int count = e.getClickCount();
        int button = e.getButton();

        // A right double-click is tested first, so it goes to the session and never reaches the
        // start branch.
        if ((count == 2) & (button == MouseEvent.BUTTON3))
        {
            this.owner.getSession().handleSecondaryDoubleClick();
        }
        else if ((count == 2) | (button == MouseEvent.BUTTON2))
        {
            TurntableModel model = (TurntableModel)this.owner.getModel();

            if (model != null)
            {
                model.start();
            }
        }
        else if (e.getSource() == this.component)
        {
            TurntableModel model = (TurntableModel)this.owner.getModel();

            if (model != null)
            {
                model.stop();
            }
        }
    }
}
