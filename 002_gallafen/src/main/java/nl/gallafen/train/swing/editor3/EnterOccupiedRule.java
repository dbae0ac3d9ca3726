/*
 * Links the enter-occupied input to the shunt input: the link reports itself active from the shunt
 * input's visibility and selection, and hides any component it is attached to.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.BooleanField;

class EnterOccupiedRule implements InputLink
{
    final RouteBlockPanel panel;

    final ValueInput flag;

    EnterOccupiedRule(final RouteBlockPanel panel, final ValueInput flag)
    {
        this.panel = panel;
        this.flag  = flag;
    }

    /** Active while the shunt flag is unavailable or selected. */
    @Override
    public boolean isActive()
    {
        return !flag.isVisible() || flag.isSelected();
    }

    @Override
    public void attach(final BooleanField component)
    {
        // The field starts hidden; its visibility is later set through the flag editor.
        component.setVisible(false);
    }
}
