/*
 * Pairs an Editor with an optional localized JLabel and presents the pair as a Control. Listener,
 * reset and query calls go straight to the editor. Enabling, visibility and font are applied to
 * both the label and the editor, and the label is skipped when none was created.
 */
package nl.gallafen.train.swing.settings;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.choice.Control;
import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.swing.label.Localizer;

public abstract class LabeledControl implements Control
{
    private final JLabel label;
    protected final Editor control;

    public LabeledControl(String plabel, Editor pcontrol)
    {
        this.control = pcontrol;
        // A null label text creates no JLabel. In that case getLabel and getLabel3 return null,
        // and the label side of setEnabled3, setVisible and setFont is skipped.
        if (plabel != null)
        {
            this.label = new JLabel();
            // The label points at the inner component, so its mnemonic focuses the actual input
            // rather than a wrapper.
            label.setLabelFor(control.getInnerComponent());
            Localizer.applyTo(label, plabel);
        }
        else
        {
            this.label = null;
        }
    }

    public JLabel getLabel3()
    {
        return label;
    }

    public JComponent getComponent()
    {
        return control.getComponent();
    }

    public void addListener(EditorListener plistener)
    {
        control.addListener(plistener);
    }

    public void removeListener(EditorListener plistener)
    {
        control.removeListener(plistener);
    }

    public void reset()
    {
        control.reset();
    }

    public boolean isEnabled()
    {
        return control.isEnabled();
    }
    
    public boolean isVisible()
    {
        return control.isVisible();
    }
    
    public void setEnabled3(boolean enabled)
    {
        if (label != null) label.setEnabled(enabled);
        control.setEnabled(enabled);
    }

    public void setVisible(boolean visible)
    {
        if (label != null) label.setVisible(visible);
        control.setVisible(visible);
    }

    public void setFont(Font font)
    {
        if (label != null) label.setFont(font);
        // The font goes to the editor's outer component.
        control.getComponent().setFont(font);
    }

    public int getPreferredHeight()
    {
        return control.getPreferredHeight();
    }

    public JComponent getLabel()
    {
        return getLabel3();
    }
}
