/*
 * Builds a dialog around a caller's content component, with an OK button and an optional Cancel
 * button below it, and reports how the user left it. The OK button, the Cancel action and the
 * window's close control each record a DialogResult (OK, CANCEL or CLOSE) and hide the dialog.
 * showDialog resets the result to CANCEL, shows the dialog, disposes it and answers whether the
 * result is OK. Window size and place can be restored from and saved to a ConfigElement through
 * ViewState. When nothing is restored, the dialog is packed and centred instead.
 */
package nl.gallafen.swing.dialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.state.WindowBounds;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.window.DialogResult;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public class ButtonDialog extends CloseableDialog implements Configurable {
    private static final long serialVersionUID = -3577446896602805383L;

    /**
     * Walks up the parent chain, starting with the component itself, and uses the first Frame or
     * Dialog it finds as owner; a null component, or one with neither ancestor, gives a dialog
     * with no owner.
     */
    public static ButtonDialog create(Component component, String title, JComponent jComponent, boolean addCancelButton) {

        Component componentSearch = component;
        while (componentSearch != null) {
            if (componentSearch instanceof Frame) {
                return new ButtonDialog((Frame) componentSearch, title, jComponent, addCancelButton);
            }
            if (componentSearch instanceof Dialog) {
                return new ButtonDialog((Dialog) componentSearch, title, jComponent, addCancelButton);
            }
            componentSearch = componentSearch.getParent();
        }
        return new ButtonDialog((Frame) null, title, jComponent, addCancelButton);
    }

    /**
     * Set by confirm or closeWith; it stays null until one of those or showDialog runs, and
     * showDialog starts it at CANCEL.
     */
    private DialogResult result;
    private JComponent contentComponent;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    private boolean packed = false;
    /**
     * Nesting count for init and endBusy: each init adds one, endBusy removes one but never goes
     * below zero, and isReady holds only at zero. For example, init, init, endBusy leaves 1, so
     * the dialog is not ready.
     */
    private int busyCount = 0;

    public ButtonDialog(Frame owner, String title, JComponent jComponent, boolean addCancelButton) {
        super(owner, title, true);
        // The Cancel button must exist before buildLayout runs, because buildLayout wires and
        // places it only when this field is non-null.
        if (addCancelButton) {
            this.cancelButton = new JButton();
        }
        this.buildLayout(jComponent);
    }

    public ButtonDialog(Dialog owner, String title, JComponent jComponent, boolean addCancelButton) {

        super(owner, title, true);
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        if (addCancelButton) {
            this.cancelButton = new JButton();
        }
        this.buildLayout(jComponent);
    }

    public final void init() {
        this.busyCount++;
    }

    public final void endBusy() {
        if (this.busyCount > 0) {
            this.busyCount--;
        }
    }

    public final boolean isReady() {
        return this.busyCount == 0;
    }

    protected JComponent getOkButton() {
        return this.okButton;
    }

    protected void buildLayout(JComponent jComponent) {

        final Container contentPane = this.getContentPane();

        this.setResizable(true);

        this.okButton = new JButton();
        Localizer.setButton(this.okButton, "dialog.ok");
        this.okButton.addActionListener(event -> this.confirm());
        // As the root pane's default button, OK is also pressed by Enter inside the dialog, which
        // runs confirm.
        this.getRootPane().setDefaultButton(this.okButton);


        if (this.cancelButton != null) {
            // A click on the button and the platform key both run this one action, so either way
            // ends in closeWith(true) and a CANCEL result.
            NamedAction cancelAction = new RunnableAction("dialog.cancel", this::onCancel);
            Localizer.setButton(this.cancelButton, "dialog.cancel");
            this.cancelButton.addActionListener(cancelAction);

            PlatformInfo platformInfo = PlatformInfo.current();
            // Meta+W on macOS and Alt+F4 on Windows trigger Cancel; other systems get no key
            // binding.
            switch (platformInfo.getOsType()) {
                case MACOS:
                    bindKey(this.cancelButton, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.META_DOWN_MASK), cancelAction);
                    break;
                case WINDOWS:
                    bindKey(this.cancelButton, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK), cancelAction);
                    break;
                default:
                    break;
            }
        }

        contentPane.setLayout(new BorderLayout());
        final ButtonBar buttonBar = ButtonBar.create();
        buttonBar.begin();
        buttonBar.setDefaultBorder();
        // Subclasses can override addButtons to change which buttons appear; it runs before the
        // panel is taken from the bar.
        this.addButtons(buttonBar);

        this.buttonPanel = buttonBar.getPanel();
        // A null content component leaves the centre empty and contentComponent null.
        if ((null != jComponent)) {
            contentPane.add(jComponent, BorderLayout.CENTER);
            this.contentComponent = jComponent;
        }
        contentPane.add(this.buttonPanel, BorderLayout.SOUTH);
    }

    protected void addButtons(final ButtonBar buttonBar) {
        // Glue on both ends keeps OK and Cancel together between flexible space.
        buttonBar.addGlue();
        buttonBar.addButton(this.okButton);
        if (this.cancelButton != null) {
            buttonBar.addButton(this.cancelButton);
        }
        buttonBar.addGlue();
    }

    /**
     * Packs only on the first call, so a later show keeps whatever size the dialog has by then
     * instead of shrinking back to its preferred size.
     */
    private void packOnce() {
        if (!this.packed) {
            this.pack();
            this.packed = true;
        }
    }

    public void setOkEnabled(boolean enabled) {
        this.okButton.setEnabled(enabled);
    }

    public boolean showModal() {
        this.packOnce();
        return this.showDialog();
    }

    public boolean showModalFor(ConfigElement node) {
        // Packs only when no stored window state could be restored
        if (!ViewState.restoreWindow(this, node)) {
            this.packOnce();
        }
        boolean confirmed = this.showDialog();
        // Saved after the dialog closes, whatever the result, so a cancelled dialog still
        // remembers its bounds.
        ViewState.saveWindow(this, node);
        return confirmed;
    }

    public boolean showDialog() {
        // Starting at CANCEL means a close path that sets nothing reads as cancelled.
        this.result = DialogResult.CANCEL;

        this.toFront();
        this.setVisible(true);
        // The result is read after setVisible(true) returns; confirm and closeWith only hide the
        // dialog, so disposal happens here.
        this.dispose();

        return this.result == DialogResult.OK;
    }

    public DialogResult getResult() {
        return this.result;
    }

    public void removeContent() {
        if (this.contentComponent != null) {
            this.getContentPane().remove(this.contentComponent);
            this.contentComponent = null;
        }
    }

    /**
     * Centers this dialog on the owner's center (or root center).
     */
    @Override
    public void setLocationRelativeTo(Component c) {
        final int w = this.getWidth();
        final int h = this.getHeight();
        // Both must be zero; a size of 0x120, for example, is kept as it is.
        if ((w == 0) && (h == 0)) {
            // not sized yet, so use the preferred size
            this.setSize(this.getPreferredSize());
        }

        super.setLocationRelativeTo(c);
    }

    /**
     * Uses the preferred size rather than the current size, so a dialog the user has already
     * resized is placed as if it had its preferred size.
     */
    public void centerOnScreen() {
        this.moveToCenter(this.getPreferredSize());
    }

    public void moveToCenter(Dimension size) {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Example: a 1920x1080 screen and a 400x300 size give x 760 and y 390; a size larger than
        // the screen gives negative coordinates.
        final int x = (screenSize.width - size.width) / 2;
        final int y = (screenSize.height - size.height) / 2;

        this.setLocation(x, y);
    }

    public void showError(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    protected void showInfo(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    public void confirm() {
        this.result = DialogResult.OK;
        this.setVisible(false);
    }

    private void onCancel() {
        this.closeWith(true);
    }

    public void closeWith(boolean cancel) {
        // CANCEL marks the Cancel button or key, and CLOSE marks the window's own close control;
        // showDialog returns true for neither.
        this.result = cancel ? DialogResult.CANCEL : DialogResult.CLOSE;
        this.setVisible(false);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // The superclass handles the event first; a closing window then gets the CLOSE result and
        // is hidden.
        super.processWindowEvent(e);

        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.closeWith(false);
        }
    }

    /**
     * Places the dialog as the stored state of the element says; a null element packs and centres
     * it.
     */
    public void setElement(ConfigElement node) {
        loadState(node);
    }

    @Override
    public void loadState(ConfigElement node) {
        // With no stored state to restore, the dialog is packed once and centred by WindowBounds.
        if (!ViewState.restoreWindow(this, node)) {
            this.packOnce();
            WindowBounds.center(this);
        }
    }

    @Override
    public void saveState(ConfigElement node) {
        // A null node is rejected before anything is saved.
        Preconditions.checkNotNull(node, "node");
        ViewState.saveWindow(this, node);
    }
}
