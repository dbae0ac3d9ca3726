package nl.gallafen.swing;

import java.awt.Component;

import nl.gallafen.swing.status.StatusBar;
import nl.gallafen.train.model.Factory;

/**
 * Factory to create and/or retrieve GUI-components.
 */
public interface ViewFactory extends Factory {

    /**
     * Returns the application status-bar of this factory.
     */
    StatusBar getStatusBar();

    /**
     * Creates a dialog for displaying a form.
     * 
     * @param parentFrame
     *            Parent-component for the dialog.
     * @param title
     *            Title of the dialog.
     * @param okName
     *            Name of the OK-button in the dialog.
     * @param apply
     *            <code>true</code> to also add an apply-button.
     * @return New panel for showing dialogs.
     */
    DialogResult createDialog(Component parentFrame, String title, String okName, boolean apply);
}
