package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nl.gallafen.common.config.ConfigElement;

/**
 * A dialog around a properties panel, with OK and Cancel buttons; its size is kept in the
 * preferences between openings.
 */
final class LanePropertiesDialog {

    // local fields ---------------------------------------------------------------------------------------------------//

    private final JDialog dialog;
    private boolean accepted;

    // constructors ---------------------------------------------------------------------------------------------------//

    private LanePropertiesDialog(Component anchor, String title, JComponent content, boolean modal) {
        Window owner = anchor == null ? null : SwingUtilities.getWindowAncestor(anchor);
        dialog = new JDialog(owner, title);
        dialog.setModal(modal);

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> close(true));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> close(false));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(anchor);
    }

    static LanePropertiesDialog createDialog(Component anchor, String title, JComponent content, boolean modal) {
        return new LanePropertiesDialog(anchor, title, content, modal);
    }

    // dialog ---------------------------------------------------------------------------------------------------------//

    private void close(boolean result) {
        accepted = result;
        dialog.setVisible(false);
    }

    /**
     * Shows the dialog and, when it is modal, waits for it to close.
     *
     * @return true when the dialog was closed with OK
     */
    boolean show() {
        accepted = false;
        dialog.setVisible(true);
        return accepted;
    }

    void load(ConfigElement prefs) {
        int width = prefs.getInt("width", dialog.getWidth());
        int height = prefs.getInt("height", dialog.getHeight());
        dialog.setSize(width, height);
    }

    void save(ConfigElement prefs) {
        prefs.setInt("width", dialog.getWidth());
        prefs.setInt("height", dialog.getHeight());
    }

    void dispose() {
        dialog.dispose();
    }

}
