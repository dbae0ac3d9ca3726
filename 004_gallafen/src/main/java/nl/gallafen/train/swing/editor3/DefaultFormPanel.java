package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ConnectionBinding;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainHandle;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.type.InterfaceSelector;

/**
 * Detail panel with an interface selector; it keeps the chosen binding and follows registry
 * updates while active.
 */
public abstract class DefaultFormPanel extends ItemDetailPanel
{
	private final InterfaceSelector editor;
	private final TrainRegistryListener listener;
	private final ChangeListener validation;

	/**
	 * The binding last applied; it can differ from the selector until a change is applied.
	 */
	private ConnectionBinding current;

	public DefaultFormPanel(TrainController backend, TrainHandle handle, Object view)
	{
		super(backend, handle, view);
		listener = new StateAdapter(this);
		editor = new InterfaceSelector();
		validation = new ValidationListener(this);
	}

	@Override
	protected void setUp()
	{
		super.setUp();
		// The listener is added in setUp, not in the constructor, so it is attached only once the
		// panel is set up.
		editor.addChangeListener(validation);
	}

	/**
	 * Removes the listeners the panel added to its selector and the registry.
	 */
	public void dispose()
	{
		editor.removeChangeListener(validation);
		deactivate();
	}

	/**
	 * Subclass hook for extra fields in one label and field column pair; by default an empty label
	 * and field keep the pair free.
	 */
	protected void appendExtraFields(DefaultFormBuilder builder, int controlSpan)
	{
		builder.append("");
		builder.append(new JLabel(), controlSpan);
	}

	ConnectionBinding getSelectedItem()
	{
		return (ConnectionBinding)editor.getValue();
	}

	/**
	 * Reverts the selector and resyncs current with it, so nothing chosen but unsaved is kept.
	 */
	@Override
	public void discard()
	{
		super.discard();
		editor.revert();
		current = (ConnectionBinding)editor.getValue();
	}

	@Override
	public void setAutoSave(boolean autoSave)
	{
		super.setAutoSave(autoSave);
		editor.setAutoSave(autoSave);
	}

	protected void layoutFields(DefaultFormBuilder builder, int controlSpan)
	{
		super.layoutFields(builder, controlSpan);
		builder.append(editor.getLabel());
		builder.append(editor.getField(), controlSpan);
	}

	/**
	 * A user choice marks the panel dirty, unlike setSelection.
	 */
	protected final void applyCurrent(ConnectionBinding item)
	{
		current = item;
		refresh();
		notifyChanged();
	}
	
	/**
	 * Subclass hook, called only for changes on the connection currently selected; empty by
	 * default.
	 */
	protected void onInterfaceChanged(Connection2 connection, InterfaceChange change)
	{
		
	}

	public ConnectionBinding getSelection()
	{
		return current;
	}

	public void setSelection(ConnectionBinding selection)
	{
		// Setting the same binding again skips the refresh.
		if (current != selection)
		{
			editor.setValue(selection);
			current = selection;
			refresh();
		}
	}

	public Connection2 getSelectedDevice()
	{
		ConnectionBinding selection = getSelection();
		// Returns null when no binding is chosen.
		return selection != null ? selection.getConnection() : null;
	}

	/**
	 * The interface slot of the chosen binding, as an item stores it; null when no binding is
	 * chosen.
	 */
	public Slot getSelectedSlot()
	{
		ConnectionBinding selection = getSelection();
		if (selection == null)
		{
			return null;
		}
		Connection2 connection = selection.getConnection();
		return new Slot(connection.getSlot(), selection.getControlType(), connection);
	}

	protected abstract ControlType getCategory();

	protected void loadRegistry(TrainRegistry registry)
	{
		// The previous choice is passed along so the selector can keep it when it is still listed.
		ImmutableList items = registry.getBindings(getCategory());
		editor.setItemsSelectingValue(items, current);
		setSelection((ConnectionBinding)editor.getValue());
	}

	/**
	 * Brings the form in line with the selected connection.
	 */
	protected void refresh()
	{
		updateFromConnection();
		checkAddressClash();
	}

	/**
	 * Subclass hook, called on every refresh after updateFromConnection to check the entered
	 * addresses against those of other items; empty by default.
	 */
	protected void checkAddressClash()
	{
		
	}

	/**
	 * Commits the edit, then checks the committed address against those of other items.
	 */
	@Override
	public void commitEdit()
	{
		super.commitEdit();
		commitAddress();
	}

	/**
	 * Subclass hook, called when an edit is committed to check the entered address against those
	 * of other items; empty by default.
	 */
	protected void commitAddress()
	{
		
	}

	/**
	 * Subclass hook, called on every refresh to follow the selected connection; empty by default.
	 */
	protected void updateFromConnection()
	{
		
	}

	protected void clearEditor()
	{
		// Empties the selector; the stored selection is left unchanged.
		editor.setItems(new ConnectionBinding[0]);
	}

	@Override
	public void activate()
	{
		TrainRegistry items = getSession().getRegistry();
		// Listens before loading, so a registry change during loading is still delivered.
		items.addListener(listener);
		loadRegistry(items);
		refresh();
	}

	/**
	 * Editing follows the registry, the same as {@link #activate()}.
	 */
	@Override
	public void beginEdit()
	{
		activate();
	}

	/**
	 * Stops following the registry, the same as {@link #deactivate()}.
	 */
	@Override
	public void cancelEdit()
	{
		deactivate();
	}

	@Override
	public void deactivate()
	{
		// Must pair with activate, or the registry keeps a reference to this panel.
		getSession().getRegistry().removeListener(listener);
	}
}
