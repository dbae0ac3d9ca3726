package nl.gallafen.train.swing.editor5;

import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.ChangeNotifier;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.model.Element;

/**
 * Superclass for panels that is active in the sense
 * that it can change its editable data.
 */
public abstract class ChangeAwarePanel extends AccessoryPanelBase  {

	/**
	 * This panel is both the tracker's owner, whose isActive() gates firing, and the source
	 * reported in change events.
	 */
	private final ChangeNotifier changeTracker = new ChangeTracker(this, this);

	/**
	 * How many updates the panel is in; while it fills its fields, their changes are loads, not
	 * edits.
	 */
	private int updateDepth;
	
	/**
	 * Constructor suited when a single component is the base content
	 */
	protected ChangeAwarePanel(MainFrame context) {
		super(context);
	}

	/**
	 * Constructor suited when several components are used to create the base content
	 */
	protected ChangeAwarePanel(MainFrame context, LayoutManager layout) {
		super(context, layout);
	}

	/**
	 * Whether the panel takes the changes of its fields as edits and notifies them: not between
	 * beginUpdate and endUpdate.
	 */
	public boolean isActive() {
		return updateDepth == 0;
	}

	/**
	 * As {@link #isActive()}.
	 */
	public boolean isListening() {
		return isActive();
	}

	/**
	 * The changes of the fields until the matching endUpdate are loads, not edits.
	 */
	protected void beginUpdate() {
		updateDepth++;
	}

	protected void endUpdate() {
		updateDepth--;
	}

	/**
	 * Loading an item into the fields until the matching endEdit is no edit, as between
	 * beginUpdate and endUpdate.
	 */
	protected void beginEdit() {
		beginUpdate();
	}

	protected void endEdit() {
		endUpdate();
	}

	/**
	 * Lays the panel out again after the selection changed the fields it shows.
	 */
	protected void refreshSelection() {
		refresh();
	}

	/**
	 * @return the panel the content of this panel is added to
	 */
	protected JPanel createPanelBase() {
		return getContentPanel();
	}

	public final ValueListener getSelectionModel() {
		// All three listener views feed the same tracker, so form, change and action events share
		// one firing rule.
		return changeTracker.asListener();
	}
	
	public final ChangeListener getChangeListener() {
		return changeTracker.asChangeListener();
	}

	public final ActionListener getActionListener() {
		return changeTracker.asActionListener();
	}
	
	public void addChangeListener(ChangeListener listener) {
		this.changeTracker.setChangeListener(listener);
	}

	public final void notifyChanged() {
		// Nothing is delivered while the panel is inactive; see ChangeTracker.shouldFire.
		this.changeTracker.fireChange();
	}

	protected final void refreshState() {
		this.changeTracker.fireStateChanged();
	}

	/**
	 * A world element was added; panels that follow the world override this.
	 */
	public void onElementAdded(Element element) {
	}

	/**
	 * A world element was removed; panels that follow the world override this.
	 */
	public void onElementRemoved(Element element) {
	}

	/**
	 * Hook invoked through ChangeTracker.onFire each time a change is actually fired.
	 */
	protected void onStateChanged() {
		// by default do nothing
	}
	
}
