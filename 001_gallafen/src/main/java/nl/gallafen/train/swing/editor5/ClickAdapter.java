/*
 * Forwards each mouse click to the conditions panel's onMouseClicked, while the other mouse events
 * keep MouseAdapter's empty defaults.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter  extends MouseAdapter
{
    final ConditionsPanel conditionsPanel;

    ClickAdapter(ConditionsPanel conditionsPanel)
    {
        super();
        this.conditionsPanel = conditionsPanel;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        conditionsPanel.onMouseClicked(e);
    }


}
