/*
 * Clears the selected rows of the owning SpeedStepPanel whenever the action is performed, whether
 * from a key binding or a menu.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class DeleteAction2 extends NamedAction
{
    private static final long serialVersion = 0L;

    final SpeedStepPanel owner;

    DeleteAction2(SpeedStepPanel theOwner, String uyKey, String icon)
    { super(uyKey, icon); owner = theOwner; }


    public void actionPerformed(ActionEvent e)
    {
        owner.deleteSelectedRows();
    }
}
