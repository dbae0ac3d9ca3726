package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.util.event.ValidityListener;

/**
 * Base of the editor panels. A panel lays out its inputs on its content panel and tells its
 * change listeners of every edit, except while events are off, such as while it loads an item.
 * <p>
 * The panels name the steps of loading and saving their state in different ways, so each step
 * has more than one method; the first of each group is the one callers use and it goes on to the
 * next, which a panel overrides.
 */
public abstract class EditorPanel {

	private final MainFrame controller;

	private final JPanel contentPanel = new JPanel(new BorderLayout());

	private final List<ChangeListener> listeners = new ArrayList<>();

	private final ChangeListener changeListener = e -> fireChanged();

	/**
	 * Number of open updates; events are off while it is above zero.
	 */
	private int updates;

	/**
	 * Create the panel.
	 *
	 * @param controller main window
	 */
	protected EditorPanel(MainFrame controller) {
		this.controller = controller;
	}

	public final MainFrame getController() {
		return controller;
	}

	/**
	 * The context of the layout that runs in the main window.
	 */
	public final TrainContext getContext() {
		return controller.getContext();
	}

	protected final TrainContext getTrainContext() {
		return getContext();
	}

	/**
	 * The same as {@link #getContext()}.
	 */
	protected final TrainContext getTrainModel() {
		return getContext();
	}

	/**
	 * The same as {@link #getContext()}.
	 */
	protected final TrainContext getRailModel() {
		return getContext();
	}

	/**
	 * The same as {@link #getContext()}.
	 */
	protected final TrainContext getLayoutModel() {
		return getContext();
	}

	/**
	 * The same as {@link #getContext()}.
	 */
	protected final TrainContext getTrackModel() {
		return getContext();
	}

	public JComponent getComponent() {
		return contentPanel;
	}

	/* Content */

	protected final JPanel getContentPanel() {
		return contentPanel;
	}

	protected final JPanel contentPanel() {
		return contentPanel;
	}

	protected final JPanel getContentArea() {
		return contentPanel;
	}

	protected void resetLayout() {
		contentPanel.removeAll();
	}

	protected void finishLayout() {
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * Enable or disable the content panel and every component on it.
	 */
	protected void setPanelEnabled(boolean enabled) {
		contentPanel.setEnabled(enabled);
		for (Component c : contentPanel.getComponents()) {
			c.setEnabled(enabled);
		}
	}

	/* Events */

	public boolean isReady() {
		return updates == 0;
	}

	public final boolean isListening() {
		return isReady();
	}

	public final boolean isEventsEnabled() {
		return isReady();
	}

	/**
	 * Whether a change now comes from the user, not from a load between beginUpdate and endUpdate.
	 */
	protected final boolean isUserAction() {
		return isReady();
	}

	protected final void beginUpdate() {
		updates++;
	}

	protected final void endUpdate() {
		if (updates > 0) {
			updates--;
		}
	}

	protected final void disableEvents() {
		beginUpdate();
	}

	protected final void enableEvents() {
		endUpdate();
	}

	protected final void startLoad() {
		beginUpdate();
	}

	protected final void finishLoad() {
		endUpdate();
	}

	protected final void beginEdit() {
		beginUpdate();
	}

	protected final void endEdit() {
		endUpdate();
	}

	/* Change listeners */

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The listener that the inputs of this panel report their edits to.
	 */
	protected final ChangeListener getChangeListener() {
		return changeListener;
	}

	/**
	 * The listener that the value fields of this panel report their edits to: each change is told
	 * to the change listeners.
	 */
	protected final ValueListener getValueListener() {
		return (field, oldValue, newValue) -> fireChanged();
	}

	protected final ChangeListener createChangeListener() {
		return e -> fireChanged();
	}

	protected final ChangeListener getInputListener() {
		return changeListener;
	}

	/**
	 * Tell the change listeners of an edit, unless events are off.
	 */
	protected final void fireChanged() {
		if (isReady()) {
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener l : new ArrayList<>(listeners)) {
				l.stateChanged(event);
			}
		}
	}

	protected final void fireChange() {
		fireChanged();
	}

	protected final void notifyChanged() {
		fireChanged();
	}

	protected final void fireModified() {
		fireChanged();
	}

	/* Validity */

	/**
	 * Add a listener that hears whether the input of the panel is valid. The input of a panel
	 * that checks none is always valid, so its listeners hear nothing.
	 */
	public void addValidityListener(ValidityListener listener) {
	}

	public void removeValidityListener(ValidityListener listener) {
	}

	/* State */

	public void load(ConfigElement node) {
		loadState(node);
	}

	public void loadState(ConfigElement node) {
		restoreState(node);
	}

	public void restoreState(ConfigElement node) {
		loadFrom(node);
	}

	public void loadFrom(ConfigElement node) {
		loadSettings(node);
	}

	public void loadSettings(ConfigElement node) {
		attach(node);
	}

	public void attach(ConfigElement node) {
	}

	public void save(ConfigElement node) {
		saveState(node);
	}

	public void saveState(ConfigElement node) {
		saveTo(node);
	}

	public void saveTo(ConfigElement node) {
		saveSettings(node);
	}

	public void saveSettings(ConfigElement node) {
		detach(node);
	}

	public void detach(ConfigElement node) {
	}
}
