package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.train.swing.LabelProvider;
import nl.gallafen.train.swing.MainFrame;

/**
 * Panel shown as the content of a tool window of the main window; its dialog is the window that
 * holds it once it is shown.
 */
public abstract class BaseDialog extends BasePanel
{
    private static final long serialVersionUID = 1L;

    protected final MainFrame controller;

    /**
     * The formatters of the kinds of layout items, by which their addresses are shown.
     */
    protected final LabelProvider registry;

    protected BaseDialog(MainFrame controller)
    {
        super(new BorderLayout());
        this.controller = controller;
        this.registry = controller;
    }

    public JComponent getComponent()
    {
        return this;
    }

    /**
     * @return the dialog that holds this panel, or null while it is not shown in one
     */
    public JDialog getDialog()
    {
        return (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
    }
}
