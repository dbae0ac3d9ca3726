package nl.gallafen.swing.widget;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;

/**
 * Widgets on the tabs of one tabbed pane, one tab each, in the order they are added.
 */
public final class WidgetTabs implements Widget {

	public static WidgetTabs create() {
		return new WidgetTabs();
	}

	private final JTabbedPane pane = new JTabbedPane();
	private final List<Widget> widgets = new ArrayList<>();

	private WidgetTabs() {
	}

	public void add(String title, Widget widget) {
		widgets.add(widget);
		pane.addTab(title, widget.getComponent());
	}

	/**
	 * @return the tab of the widget, or -1 when it has none
	 */
	public int indexOf(Widget widget) {
		return widgets.indexOf(widget);
	}

	public String titleAt(int index) {
		return pane.getTitleAt(index);
	}

	public void setTitleAt(int index, String title) {
		pane.setTitleAt(index, title);
	}

	/**
	 * Shows the tab of the widget; a widget without a tab leaves the selection as it is.
	 */
	public void select(Widget widget) {
		int index = indexOf(widget);
		if (index >= 0) {
			pane.setSelectedIndex(index);
		}
	}

	@Override
	public JComponent getComponent() {
		return pane;
	}

	/**
	 * Selects the tab that was selected when the state was saved, when there still is one.
	 */
	public void load(ConfigElement node) {
		ViewState.restoreTab(pane, node);
	}

	public void save(ConfigElement node) {
		ViewState.saveTab(pane, node);
	}
}
