package nl.gallafen.train.swing.panel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.zoom.ZoomSelector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.SwitchboardView;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor.ObjectEditor;
import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.render.ItemGroupListener;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * The switchboard of the main frame at run time: one tab per board of the application's board
 * group, each showing a {@link SwitchboardView}. The zoom selector in the header follows the
 * selected tab.
 */
public final class SwitchboardPanel implements ObjectEditor, ItemGroupListener, ChangeListener {

	private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

	private final ZoomSelector zoom = new ZoomSelector();

	/**
	 * The views in tab order.
	 */
	private final List views = new ArrayList();

	private final ItemGroup group;

	private final BlockSelector selector;

	private final Layout layout;

	/**
	 * Shows the boards of the application's group and follows its changes until dispose.
	 *
	 * @param application the running application
	 */
	public SwitchboardPanel(TrainController application) {
		this.group = application.getStatus();
		this.selector = new BlockSelector(application);
		this.layout = application.getState();
		this.tabs.addChangeListener(this);
		this.group.addListener(this);
		onGroupChanged(this.group);
	}

	public JComponent getComponent() {
		return this.tabs;
	}

	/**
	 * @return the zoom selector of the selected view
	 */
	public JComponent getHeaderView() {
		return this.zoom.getComponent();
	}

	/**
	 * @return the view of the selected tab, or null when there is none
	 */
	public SwitchboardView getSelectedComponent() {
		final int index = this.tabs.getSelectedIndex();
		if (index < 0 || index >= this.views.size()) {
			return null;
		}
		return (SwitchboardView) this.views.get(index);
	}

	/**
	 * Restores the selected tab and the zoom of each view; a view's zoom is stored under its tab
	 * index.
	 */
	public void loadState(ConfigElement config) {
		for (int i = 0; i < this.views.size(); i++) {
			((SwitchboardView) this.views.get(i)).loadState(config.getChild("view" + i, false));
		}
		ViewState.restoreTab(this.tabs, config);
	}

	public void saveState(ConfigElement config) {
		for (int i = 0; i < this.views.size(); i++) {
			((SwitchboardView) this.views.get(i)).saveState(config.getChild("view" + i, true));
		}
		ViewState.saveTab(this.tabs, config);
	}

	/**
	 * Brings the tabs in line with the boards of the group.
	 */
	public void refresh() {
		onGroupChanged(this.group);
	}

	/**
	 * Stops following the group and detaches every view from its board.
	 */
	public void dispose() {
		this.group.removeListener(this);
		this.zoom.setListener(null);
		onGroupCleared(this.group);
	}

	/**
	 * The zoom selector drives the view of the newly selected tab.
	 */
	public void stateChanged(ChangeEvent e) {
		final SwitchboardView view = getSelectedComponent();
		this.zoom.setListener(view == null ? null : view.getZoomModel());
	}

	public void onItemRemoved(ItemGroup group, TrackLayout item) {
		final int index = indexOf(item);
		if (index >= 0) {
			final SwitchboardView view = (SwitchboardView) this.views.remove(index);
			this.tabs.removeTabAt(index);
			view.dispose();
		}
	}

	public void onItemAdded(ItemGroup group, TrackLayout item) {
		if (indexOf(item) < 0) {
			final SwitchboardView view = new SwitchboardView(item, this.selector, this.layout);
			view.setLook(group.getBlock());
			this.views.add(view);
			this.tabs.addTab(item.getName(), view.getComponent());
		}
	}

	/**
	 * Drops the views of boards that left the group, adds views for new boards and gives every
	 * view the group's look and its board's current name.
	 */
	public void onGroupChanged(ItemGroup group) {
		for (int i = this.views.size() - 1; i >= 0; i--) {
			final TrackLayout board = ((SwitchboardView) this.views.get(i)).getBoard();
			if (!group.contains(board)) {
				onItemRemoved(group, board);
			}
		}
		for (int i = 0; i < group.size(); i++) {
			onItemAdded(group, group.getItem(i));
		}
		for (int i = 0; i < this.views.size(); i++) {
			final SwitchboardView view = (SwitchboardView) this.views.get(i);
			view.setLook(group.getBlock());
			this.tabs.setTitleAt(i, view.getBoard().getName());
		}
	}

	public void onGroupCleared(ItemGroup group) {
		for (Iterator i = this.views.iterator(); i.hasNext();) {
			((SwitchboardView) i.next()).dispose();
		}
		this.views.clear();
		this.tabs.removeAll();
	}

	private int indexOf(TrackLayout board) {
		for (int i = 0; i < this.views.size(); i++) {
			if (((SwitchboardView) this.views.get(i)).getBoard() == board) {
				return i;
			}
		}
		return -1;
	}
}
