package nl.gallafen.swing.selector;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.form.ComponentProvider;

/**
 * Base of the forms: holds the panel the form lays out its fields in, and hands it over for
 * placement in a larger layout.
 */
public abstract class FormPanel implements ComponentProvider {

    protected final JPanel panel;

    protected FormPanel() {
        this.panel = new JPanel();
    }

    protected FormPanel(LayoutManager layout) {
        this.panel = new JPanel(layout);
    }

    /**
     * Returns the panel to add the fields of the form to.
     */
    public JPanel getPanel() {
        return this.panel;
    }

    /**
     * Same panel as {@link #getPanel()}.
     */
    public JPanel getContentPanel() {
        return this.panel;
    }

    @Override
    public JComponent getComponent() {
        return this.panel;
    }

    /**
     * Lays the panel out again and repaints it, after fields were added or removed.
     */
    public void refresh() {
        this.panel.revalidate();
        this.panel.repaint();
    }

    /**
     * Removes every field from the panel; call {@link #refresh()} after adding the new ones.
     */
    public void clearPanel() {
        this.panel.removeAll();
    }

    /**
     * Enables or disables every field in the panel, nested ones included; the panel itself keeps
     * its state.
     */
    public void setFieldsEnabled(boolean enabled) {
        setEnabled(this.panel, enabled);
    }

    private static void setEnabled(Container container, boolean enabled) {
        for (Component c : container.getComponents()) {
            c.setEnabled(enabled);
            if (c instanceof Container) {
                setEnabled((Container) c, enabled);
            }
        }
    }
}
