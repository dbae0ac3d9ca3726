/*
 * Turns each action event of a ChoiceField's combo into a change notice of that field, but only
 * when the field's shouldNotify allows it.
 */
package nl.gallafen.swing.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceListener implements ActionListener
{
    final ChoiceField owner;

    ChoiceListener(ChoiceField owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (owner.shouldNotify())
        {
            owner.fireChanged();
        }
    }
}
