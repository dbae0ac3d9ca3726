/*
 * Extends the OK/Cancel dialog around settings content with two more buttons, wired to the
 * SwitchboardController and TrainControlFrame it is given. The listener classes for those buttons
 * read this dialog's package-visible settings and owner fields directly.
 */
package nl.gallafen.train.swing;

import com.jgoodies.forms.builder.ButtonBarBuilder2;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;

import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.swing.editor3.SwitchboardController;

class ApplyButtonBarDialog extends OkCancelDialog {
    private static final long serialVersionUID = 461318764148102447L;
    final SwitchboardController settings;
    final TrainControlFrame owner;

    ApplyButtonBarDialog(TrainControlFrame owner, Frame parent, String title, JComponent content, boolean modal, SwitchboardController settings) {
        super(parent, title, content, modal);
        this.owner = owner;
        this.settings = settings;
    }
    
    
    @Override
    protected void addButtons(ButtonBarBuilder2 builder) {
        // Calling super first puts the inherited buttons ahead of Apply and Save in the bar.
        super.addButtons(builder);
        JButton apply = new JButton();
        // Button text comes from localization keys, not from literals.
        Localizer.applyTo(apply, "edit.apply");
        apply.addActionListener(new ApplyActionListener(this));
        builder.addButton(apply);
        JButton button = new JButton();
        Localizer.applyTo(button, "main.action.file.save");
        // Save applies the changes first and then saves the project.
        button.addActionListener(new SaveActionListener(this));
        builder.addButton(button);
    }

}
