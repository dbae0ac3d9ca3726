package nl.gallafen.train.swing.panel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that shows a single label, which subclasses give their icon and text.
 */
public abstract class IconLabelPanel extends JPanel {

   private static final long serialVersionUID = 1L;

   /** The label shown. */
   protected final JLabel label = new JLabel();


   protected IconLabelPanel() {
      super(new BorderLayout());
      add(label, BorderLayout.CENTER);
   }
}
