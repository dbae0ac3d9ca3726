/*
 * Applies the DisplayStyle stored as a client property, keyed by the DisplayStyle class, on
 * whichever JComponent fired the event.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class ClientPropertyActionListener implements ActionListener {
    final TrainControlFrame owner;

    ClientPropertyActionListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        JComponent c = (JComponent) e.getSource();
        // A source without that property passes null to applyLayout.
        DisplayStyle style = (DisplayStyle) c.getClientProperty(DisplayStyle.class);
        owner.applyLayout(style);
    }
    
    
}
