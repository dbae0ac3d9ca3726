/*
 * Action that asks for keyboard focus on the component given at construction; requestFocus only
 * requests focus, so the component may not receive it.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

class FocusAction extends AbstractAction {

    private static final long serialVersionUID = 0L;

    final LocomotiveKeyMenu owner;

    final JComponent component;

    FocusAction(LocomotiveKeyMenu owner, String text, JComponent component) {
        super(text);
        this.owner = owner;
        this.component = component;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        component.requestFocus();
    }
}
