/*
 * Wraps a JTabbedPane and keeps a deque of the Viewable for each tab in the same order as the
 * pane's tabs, so an index names the same tab in both. The add, insert and remove methods change
 * both together; lookups by Viewable go through the deque, while selection and titles go through
 * the pane. It also binds keys and a popup menu to the pane, and as a StructureListener it saves
 * or restores the selected tab when a child node is removed or added.
 */
package nl.gallafen.swing.widgets;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;

public final class TabGroup implements Iterable, StructureListener, Viewable {
	private final JTabbedPane tabbedPane;
	/**
	 * Mirrors the pane's tab order; it stays in step only while tabs are changed through this
	 * class, not through the pane returned by getComponent.
	 */
	private final CircularArrayDeque tabs;

	public static TabGroup createTopTabs() {
		return new TabGroup(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
	}

	public static TabGroup createTopScrollTabs() {
		return new TabGroup(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	public static TabGroup createBottomTabs() {
		return new TabGroup(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
	}

	public static TabGroup createBottomScrollTabs() {
		return new TabGroup(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	private TabGroup(final int tabPlacement, final int tabLayoutPolicy) {
		tabbedPane = new JTabbedPane(tabPlacement, tabLayoutPolicy);
		tabs = CircularArrayDeque.create();
	}

	@Override
	public JComponent getComponent() {
		return tabbedPane;
	}

	public final void removeAllTabs() {
		tabs.clear();
		tabbedPane.removeAll();
	}

	public final int getTabCount() {
		return tabs.size();
	}

	public final Viewable getTab(final int index) {
		return (Viewable) tabs.get(index);
	}

	public int indexOfTab(final Viewable tab) {
		return tabs.indexOf(tab);
	}

	public String getTabTitle(final int index) {
		return tabbedPane.getTitleAt(index);
	}

	public String getTabTooltip(final int index) {
		return tabbedPane.getToolTipTextAt(index);
	}

	public void setTabTitle(final int index, final String title) {
		tabbedPane.setTitleAt(index, title);
	}

	// Shows the tab title in gray unless enable is set.
	public void setTabMuted(final int index, final boolean enable) {
		// A null foreground makes the pane fall back to its default tab color.
		final Color color;
		if (enable) {
			color = null;
		} else {
			color = Color.GRAY;
		}
		tabbedPane.setForegroundAt(index, color);
	}

	public void setTabTooltip(final int index, final String tooltip) {
		tabbedPane.setToolTipTextAt(index, tooltip);
	}

	public void insertTab(final int index, final String title, final Viewable viewable) {
		// Both get the tab at the same index, with no tooltip and no icon on the pane.
		tabs.add(index, viewable);
		final String tooltip = null;
		final Icon icon = null;
		tabbedPane.insertTab(title, icon, viewable.getComponent(), tooltip, index);
	}

	public void addTab(final String title, final Viewable tab) {
		tabs.add(tab);
		tabbedPane.addTab(title, tab.getComponent());
	}

	/**
	 * The new tab is the last one, so its index is the count minus one; b goes to setTabMuted, so
	 * false shows the title in gray.
	 */
	public void addTabEnabled(final String title, final Viewable tab, final boolean b) {
		addTab(title, tab);
		final int defaultIndex = tabbedPane.getTabCount() - 1;
		final int index = defaultIndex;
		setTabMuted(index, b);
	}

	// Removes the tab if present; returns whether it was removed.
	public boolean containsTab(final Viewable tab) {
		// Returns true only when the element taken out at the found index is the same instance as
		// tab; with no match nothing is removed and false is returned.
		boolean b = true;
		final int index = tabs.indexOf(tab);
		if (index < 0) {
			b = false;
		} else {
			final Viewable t = removeTab(index);
			if (t != tab) {
				b = false;
			}
		}
		return b;
	}

	public Viewable removeTab(final int index) {
		// Removing at the same index from both the deque and the pane keeps their order aligned.
		final Viewable t = (Viewable) tabs.remove(index);
		tabbedPane.removeTabAt(index);
		return t;
	}

	/**
	 * @return the selected tab index.
	 */
	public int getSelectedIndex() {
		return tabbedPane.getSelectedIndex();
	}

	@Override
	public Iterator iterator() {
		return tabs.iterator();
	}

	@Override
	public void forEach(final Consumer for_each) {
		tabs.forEach(for_each);
	}

	public Viewable getSelectedTab() {
		final Viewable t;
		// The pane reports -1 when no tab is selected, which gives null; otherwise the deque
		// supplies the Viewable at that index.
		final int index = tabbedPane.getSelectedIndex();
		if (index < 0) {
			t = null;
		} else {
			t = getTab(index);
		}
		return t;
	}

	/**
	 * Select a tab by the tab's viewable reference.
	 */
	public void selectTab(final Viewable tab) {
		final int index = tabs.indexOf(tab);
		if (index >= 0) {
			tabbedPane.setSelectedIndex(index);
		}
	}

	/**
	 * With fewer than two tabs nothing changes and -1 is returned; otherwise the selection wraps,
	 * so with 3 tabs index 2 moves to 0, and with none selected (-1) the first tab is chosen.
	 */
	public int selectNextTab() {
		int index = -1;
		final int count = tabbedPane.getTabCount();
		if (count > 1) {
			index = tabbedPane.getSelectedIndex();
			index++;
			if (index >= count) {
				index = 0;
			}
			tabbedPane.setSelectedIndex(index);
		}
		return index;
	}

	/**
	 * With 3 tabs index 0 wraps to 2, and with none selected (-1) the index becomes -2 and so the
	 * last tab is chosen.
	 */
	public int selectPreviousTab() {
		int index = -1;
		final int count = tabbedPane.getTabCount();
		if (count > 1) {
			index = tabbedPane.getSelectedIndex();
			index--;
			if (index < 0) {
				index = count - 1;
			}
			tabbedPane.setSelectedIndex(index);
		}
		return index;
	}

	/**
	 * Sets the pane and each tab separately, using the deque's size as the tab count.
	 */
	public void setTabsEnabled(final boolean b) {
		tabbedPane.setEnabled(b);
		final int count = tabs.size();
		for (int i = 0; i < count; i++) {
			tabbedPane.setEnabledAt(i, b);
		}
	}

	/**
	 * For example, with tabs A, B and C and B given, only B stays enabled and becomes selected; a
	 * null or unknown tab disables every tab and the pane itself.
	 */
	public void selectOnlyTab(final Viewable selected) {
		final int count = tabs.size();
		final int selected_index;
		if (selected != null) {
			selected_index = tabs.indexOf(selected);
		} else {
			selected_index = -1;
		}
		if (selected_index < 0) {
			for (int i = 0; i < count; i++) {
				tabbedPane.setEnabledAt(i, false);
			}
			tabbedPane.setEnabled(false);
		} else {
			tabbedPane.setEnabled(true);
			for (int i = 0; i < count; i++) {
				final boolean enabled;
				if (i == selected_index) {
					enabled = true;
				} else {
					enabled = false;
				}
				tabbedPane.setEnabledAt(i, enabled);
			}
			tabbedPane.setSelectedIndex(selected_index);
		}
	}

	/**
	 * The key works while focus is anywhere inside the tabbed pane; bindWindowKey instead works
	 * while the window holding the pane has focus.
	 */
	public void bindAncestorKey(final Action action, final KeyStroke key) {
		final InputMap input_map = tabbedPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		input_map.put(key, action);
		registerAction(action);
	}

	public void bindWindowKey(final Action action, final KeyStroke key) {
		final InputMap input_map = tabbedPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		input_map.put(key, action);
		registerAction(action);
	}

	/**
	 * The action object itself serves as the key in both the InputMap and the ActionMap, so a key
	 * stroke finds it without a separate name.
	 */
	private void registerAction(final Action action) {
		final ActionMap map = tabbedPane.getActionMap();
		map.put(action, action);
	}

	public void addChangeListener(final ChangeListener listener) {
		tabbedPane.addChangeListener(listener);
	}

	public void removeChangeListener(final ChangeListener listener) {
		tabbedPane.removeChangeListener(listener);
	}

	public void addPopupMenu(final JPopupMenu menu) {
		final MouseListener listener = new PopupTriggerListener(menu);
		tabbedPane.addMouseListener(listener);
	}

	// - StructureListener

	@Override
	public void childAdded(final Node node) {
		// Adding a child node has ComponentState restore the pane's selected tab from that node;
		// removing one has it save the selection.
		ComponentState.restoreSelectedTab(tabbedPane, node);
	}

	@Override
	public void childRemoved(final Node node) {
		ComponentState.saveSelectedTab(tabbedPane, node);
	}
}
