/*
 * Two-icon selectable button whose activation calls toggleControl on the control frame; the name,
 * title and off and on icon names go to SelectableButton.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.SelectableButton;

class ToggleControlAction extends SelectableButton
{
    private static final long serialVersionUID = -7632892208876702411L;
    final TrainControlFrame menu;

    ToggleControlAction(TrainControlFrame menu, String name, String title, String iconOff, String iconOn)
    {
        super(name, title, iconOff, iconOn);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.toggleControl();
    }
}
