/*
 * Function button panel whose updates send keyboard focus back to the speed panel's control panel.
 */
package nl.gallafen.train.swing.editor3;

class FocusRelay extends FunctionButtonPanel
{

    final SpeedPanel owner;

    FocusRelay(SpeedPanel owner)
    {
        this.owner = owner;
    }

    @Override
    protected void onUpdate(Object source)
    {
        this.owner.focusControlPanel();
    }
}
