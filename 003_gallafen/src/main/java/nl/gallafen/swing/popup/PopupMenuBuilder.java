/*
 * Builds a Swing popup menu step by step, wrapping either a new JPopupMenu or one supplied by the
 * caller. Each add method creates an item, attaches the given ActionListener, appends it to that
 * one shared menu and returns it for further setup. The static check-item helpers work the same
 * way but append to a JMenu, typically one returned by addSubmenu. showScaled converts model
 * coordinates through the canvas scale and then defers to showAt, which shows the menu only when
 * something has been added.
 */
package nl.gallafen.swing.popup;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuListener;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.zoom.ZoomableCanvas;
import nl.gallafen.train.model.BaseObject;

public class PopupMenuBuilder {
	/**
	 * The single menu every instance add method appends to; with the one-argument constructor it
	 * is the caller's menu, so items already in it count towards the non-empty check in showAt.
	 */
	private final JPopupMenu popupMenu;

	public PopupMenuBuilder() {
		popupMenu = new JPopupMenu();
	}

	public PopupMenuBuilder(final JPopupMenu menu) {
		popupMenu = menu;
	}

	public final void setLabel(final String label) {
		popupMenu.setLabel(label);
	}

	public final void addSeparator() {
		popupMenu.addSeparator();
	}

	public final void addComponent(final JComponent component) {
		popupMenu.add(component);
	}

	public final void addMenuItem(final JMenuItem item) {
		popupMenu.add(item);
	}

	/**
	 * Coordinates are multiplied by the canvas scale and rounded, e.g. scale 2.0 and x 10.4 give
	 * round(20.8) = 21 pixels.
	 */
	public final void showScaled(final ZoomableCanvas canvas, final double x, final double y) {
		final double scale = canvas.getScale();
		showAt(canvas, (int) Math.round(scale * x), (int) Math.round(scale * y));
	}

	public final void showAt(final Component component, final int x, final int y) {
		// A menu with no components is never shown, so a builder to which nothing was added gives
		// no popup.
		if (popupMenu.getComponentCount() > 0) {
			popupMenu.show(component, x, y);
		}
	}

	protected final void addListener(final PopupMenuListener listener) {
		popupMenu.addPopupMenuListener(listener);
	}

	protected final void repaintMenu() {
		popupMenu.repaint();
	}

	public final JMenuItem addRadioItem(final String label, final boolean active, final ActionListener actionListener) {
		final JRadioButtonMenuItem result = new JRadioButtonMenuItem(label);
		result.setSelected(active);
		result.addActionListener(actionListener);
		addComponent(result);
		return result;
	}

	public final JMenuItem addRadioItemWithIcon(final String label, final Icon icon, final boolean active,
			final ActionListener actionListener) {
		final JRadioButtonMenuItem result = new JRadioButtonMenuItem(label, icon);
		result.setSelected(active);
		result.addActionListener(actionListener);
		addComponent(result);
		return result;
	}

	/**
	 * The label goes through Localizer.setButton rather than the item constructor, unlike
	 * addLabeledItem, which sets the string as its text unchanged.
	 */
	public final JMenuItem addItem(final String label, final Icon icon, final ActionListener actionListener) {
		final JMenuItem result = new JMenuItem(icon);
		Localizer.setButton(result, label);
		result.addActionListener(actionListener);
		addComponent(result);
		return result;
	}

	/**
	 * Adds an item whose label is the message of the key.
	 */
	public final JMenuItem addMessageItem(final String key, final Icon icon, final ActionListener actionListener) {
		// Delegates to addLabeledItem, so the looked-up message is used as the item text directly
		// and is not passed to Localizer.
		return addLabeledItem(nl.gallafen.util.Messages.get(key), icon, actionListener);
	}

	public final JMenuItem addLabeledItem(final String label, final Icon icon, final ActionListener actionListener) {
		final JMenuItem result = new JMenuItem(label, icon);
		result.addActionListener(actionListener);
		addComponent(result);
		return result;
	}

	public final JMenuItem addIconOnlyItem(final Icon icon, final ActionListener actionListener) {
		final JMenuItem result = new JMenuItem(icon);
		result.addActionListener(actionListener);
		addComponent(result);
		return result;
	}

	/**
	 * Returns the submenu so callers can fill it, for example with the static addCheckItem
	 * methods.
	 */
	public final JMenu addSubmenu(final String label, final Icon icon) {
		final JMenu result = new JMenu();
		result.setIcon(icon);
		Localizer.setButton(result, label);
		addComponent(result);
		return result;
	}

	/**
	 * Static because it appends to the given submenu, not to this builder's popup.
	 */
	public static final JMenuItem addCheckItem(final JMenu subMenu, final String label, final Icon icon,
			final ActionListener actionListener) {
		final JMenuItem result = new JCheckBoxMenuItem(label, icon);
		result.addActionListener(actionListener);
		subMenu.add(result);
		return result;
	}

	public static final JMenuItem addCheckItemFor(final JMenu menu, final BaseObject object,
			final ActionListener actionListener) {
		final JMenuItem result = new JCheckBoxMenuItem();
		// A null object still gives a working check item, labelled "-", with the listener
		// attached.
		if (object != null) {
			final String tooltip = object.getTooltip();
			result.setText(object.getLabel());
			// The tooltip is only set when non-empty; getTooltip must return a non-null string
			// here because length() is called on it.
			if (tooltip.length() > 0) {
				result.setToolTipText(tooltip);
			}
		} else {
			result.setText("-");
		}
		result.addActionListener(actionListener);
		menu.add(result);
		return result;
	}

}
