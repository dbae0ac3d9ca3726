/*
 * Writes the speed panel's comment text into its current model whenever the comment box changes,
 * as installed by SpeedPanel's constructor; with no model loaded nothing is stored.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.TurntableModel;

class CommentChangeListener implements ChangeListener
{
    final SpeedPanel owner;

    CommentChangeListener(SpeedPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        TurntableModel model = (TurntableModel)this.owner.getModel();

        if (model != null)
        {
            model.setComment(this.owner.getComment());
        }
    }
}
