/*
 * Builds the popup menu for a train system item: a properties entry plus three check boxes that
 * flip the item's enabled flag, its online state and its active flag. Each handler reads the item
 * through getSupplied when it runs and does nothing if that is null. onShow sets the check marks
 * and enabled states from the item before display. The handlers repeat the same guards, so the
 * enabled flag only changes while the item is not powered, and the online state only while it is
 * enabled.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.OnlineControl;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.control.TrainSystem;

/**
 * Popup menu controller for train items.
 *
 */
public final class TrainItemMenu extends MenuEntry {

    private final JCheckBoxMenuItem activeItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem onlineItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem hiddenItem = new JCheckBoxMenuItem();

    /**
     * Creates a new train item menu.
     *
     * @param context the parent frame
     * @param parent the parent view
     * @param value the item value provider
     */
    public TrainItemMenu(MainFrame context, JComponent parent, Supplier value) {
        super(context, parent, value);
    }

    /**
     * Registers the properties action and wires each check box to its toggle. The hidden entry
     * gets no label here and is made invisible, so the state onShow gives it does not show unless
     * something later makes it visible.
     */
    public void setupItems() {
        initMenuItem(null, null, new RunnableAction("interface.properties", this::showProperties));

        Localizer.setButton(activeItem, "item.active");
        Localizer.setButton(onlineItem, "main.action.control.online");

        activeItem.addActionListener(event -> toggleActive());
        onlineItem.addActionListener(event -> toggleOnline());
        hiddenItem.addActionListener(event -> toggleHidden());
        hiddenItem.setVisible(false);
    }

    private void showProperties() {
        final TrainSystem item = (TrainSystem) getSupplied();
        if (item != null) {
            openProperties(item);
        }
    }

    private void toggleActive() {
        final TrainSystem item = (TrainSystem) getSupplied();
        // A powered item keeps its enabled flag; this matches onShow, which disables the entry
        // while the item is online.
        if (item != null && !item.isPowered()) {
            item.setEnabled(!item.isEnabled());
        }
    }

    private void toggleOnline() {
        final TrainSystem item = (TrainSystem) getSupplied();
        // A disabled item cannot change its online state; a powered item is taken offline, any
        // other is brought online through OnlineControl.
        if (item != null && item.isEnabled()) {
            if (item.isPowered()) {
                OnlineControl.goOffline(item);
            } else {
                OnlineControl.goOnline(item);
            }
        }
    }

    private void toggleHidden() {
        final TrainSystem item = (TrainSystem) getSupplied();
        if (item != null) {
            item.setActive(!item.isActive());
        }
    }

    @Override
    public void applyFont(Font font) {
        super.applyFont(font);

        activeItem.setFont(font);
        onlineItem.setFont(font);
        hiddenItem.setFont(font);
    }

    @Override
    public void applyPopupMenu(JPopupMenu menu) {
        // The three check boxes go below a separator, after the entries the superclass adds.
        super.applyPopupMenu(menu);
        menu.addSeparator();
        menu.add(activeItem);
        menu.add(onlineItem);
        menu.add(hiddenItem);
    }

    @Override
    protected void onShow() {
        final TrainSystem item = (TrainSystem) getSupplied();

        if (item != null) {
            final boolean online = item.isPowered();
            final boolean active = item.isEnabled();

            // For an enabled, powered item the active entry is disabled but checked, the online
            // entry is enabled and checked, and the hidden entry is enabled only if the item's
            // type allows hiding.
            activeItem.setEnabled(!online);
            activeItem.setSelected(active);
            onlineItem.setEnabled(active);
            onlineItem.setSelected(online);

            hiddenItem.setEnabled(active && item.getType().allowsHiding());
            hiddenItem.setSelected(item.isActive());
        }
    }
}
