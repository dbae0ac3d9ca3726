/*
 * A check box whose box is centered horizontally and whose border is painted.
 */
package nl.gallafen.swing.labels;

import javax.swing.JCheckBox;

public class CenteredButton extends JCheckBox
{
    private static final long serialVersionUID = 1321033013890619990L;
    
    public CenteredButton()
    {
        super();
        this.setHorizontalAlignment(CENTER);
        this.setBorderPainted(true);
    }
}
