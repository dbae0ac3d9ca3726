/*
 * Swing action with a name and title that, on every activation, calls refreshPreview on the
 * control frame it was constructed with.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class RefreshPreviewAction extends NamedAction
{
    private static final long serialVersionUID = 413136521018458100L;
    final TrainControlFrame menu;

    RefreshPreviewAction(TrainControlFrame menu, String name, String title)
    {
        super(name, title);
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        menu.refreshPreview();
    }
}
