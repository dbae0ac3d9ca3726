/*
 * Turns a click on one of a FunctionButtonPanel's toggle buttons into a function state change on
 * the panel's TurntableModel. The clicked button is mapped back to its function number, and the
 * button's new selected state is written for that number.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.TurntableModel;

class ButtonActionListener implements ActionListener {

    ButtonActionListener(FunctionButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel.isActive()) {
            TurntableModel model = panel.getModel();
            if (model != null) {
                AbstractButton source = (AbstractButton) e.getSource();
                int index = panel.indexOfButton(source);
                Function f = model.getSpeedProfile().get(index);
                // Momentary functions and empty slots are skipped, so only latching functions take
                // their state from the button.
                if (f != null && !f.isMomentary()) {
                    model.setFunction(index, source.isSelected());
                }
            }
        }
    }

    final FunctionButtonPanel panel;

}
