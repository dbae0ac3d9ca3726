package nl.gallafen.swing.monitor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import nl.gallafen.common.Status;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * Status for showing messages
 */
public final class StatusPanel implements ActionListener, ComponentProvider {

    /**
     * StatusPanel is not Serializable, so this value goes unused.
     */
    private static final long serialVersionUID = -8033838486184740908L;

    private final JPanel panel = new JPanel();
    private final JLabel label = new JLabel();
    private Timer timer;
    private String pendingText = "";


    /**
     * Empty status panel
     *
     * @return status panel
     */
    public static StatusPanel createEmpty() {
        // Holds only the message label.
        return new StatusPanel(null, null, 0);
    }


    /**
     * Status panel with optional components beside the message
     *
     * @param components optional components
     * @return status panel
     */
    public static StatusPanel ofComponents(final JComponent... components) {
        // Each component gets its own column to the right of the message.
        return new StatusPanel(null, components, components.length);
    }


    /**
     * Status panel with a leading component and optional components beside the message
     *
     * @param labeled    labeled component
     * @param components optional components
     * @return status panel
     */
    public static StatusPanel ofLabelledComponents(final JComponent labeled, final JComponent... components) {
        return new StatusPanel(labeled, components, components.length);
    }


    /**
     * Status panel
     *
     * @param label           label component
     * @param other           other components
     * @param extraComponents amount of other components
     */
    private StatusPanel(final JComponent label, final JComponent[] other, final int extraComponents) {
        final StringBuilder pattern = new StringBuilder();

        if (label != null) {
            // The leading component column is followed by a 10dlu gap.
            pattern.append("left:default, 10dlu, ");
        }

        // The message column takes all spare width.
        pattern.append("left:default:grow");

        for (int i = 0; i < extraComponents; i++) {
            pattern.append(", 10dlu, center:default");
        }

        final FormLayout layout = new FormLayout(pattern.toString());
        // Each append fills the next column in order, so the appends below must match the pattern.
        final DefaultFormBuilder formBuilder = new DefaultFormBuilder(layout, this.panel);

        formBuilder.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));

        if (label != null) {
            formBuilder.append(label);
        }

        formBuilder.append(this.label);

        // extraComponents must not exceed other.length.
        for (int i = 0; i < extraComponents; i++) {
            formBuilder.append(other[i]);
        }
    }


    /**
     * Show the status message
     *
     * @param status status message
     */
    public void showMessage(final Status status) {
        // A new message replaces any pending auto-clear.
        this.cancelTimer();

        this.label.setText(status.getText());

        if (status.hasTimeout()) {
            // The timeout is in seconds, so 5 gives 5000 ms; it fires only once.
            this.timer = new Timer(1000 * status.getTimeout(), this);
            this.timer.setRepeats(false);
            this.timer.start();
        } else {
            // A message without a timeout is what later timed messages revert to.
            this.pendingText = status.getText();
        }
    }


    /**
     * Stop auto-clear timer
     */
    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.stop();
            this.timer.removeActionListener(this);
            this.timer = null;
        }
    }


    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        // When the timer fires, the last message without a timeout is restored.
        this.label.setText(this.pendingText);

        this.cancelTimer();
    }


    /** {@inheritDoc} */
    public JComponent getComponent() {
        return this.panel;
    }

}
