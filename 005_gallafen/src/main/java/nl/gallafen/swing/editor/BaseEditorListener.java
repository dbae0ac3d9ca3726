package nl.gallafen.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.form.field.FieldListener;
import nl.gallafen.swing.form.field.FormField;

/**
 * The listener class used for {@link BaseEditor editors} to communicate changes in the {@code Editor's} {@link FormField} or {@link javax.swing.JComponent} with it's {@link BaseEditor editor}.
 */
public class BaseEditorListener implements ActionListener, FocusListener, ItemListener, ChangeListener, FieldListener {

	protected Object value;
	final BaseEditor editor;
	
	protected BaseEditorListener(BaseEditor editor) {
		this.editor = editor;
	}
	
	public Object getValue() {
		return value;
	}
	
	/**
	 * Set the value held by this listener.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * Whether or not to accept an {@link EventObject} as a trigger to start editing. By default the {@code EventObject} is accepted.
	 * <p>
	 * A {@link MouseEvent} is only accepted if the click count is equal to or larger than the owning editor's {@link BaseEditor#clickCountToStart click count to start}.
	 * @param e the {@code EventObject}
	 * @return {@code true} when the {@code EventObject} triggers editing
	 */
	public boolean acceptsClick(EventObject e) {
		if (e instanceof MouseEvent) {
			// Mouse events need at least clickCountToStart clicks. For example, ChoiceEditor sets
			// 2, so a single click does not start editing.
			return ((MouseEvent)e).getClickCount() >= editor.clickCountToStart;
		}
		return true;
	}

	public boolean acceptsFocus(EventObject e) {
		return true;
	}
	

	public boolean acceptsItem(EventObject e) {
		return true;
	}

	/**
	 * @see nl.gallafen.swing.editor.BaseEditor#commitValue()
	 */
	public boolean commit() {
		editor.commitValue();
		// Always returns true; the editor's commitValue decides what is kept.
		return true;
	}
	
	/**
	 * @see nl.gallafen.swing.editor.BaseEditor#cancelValue()
	 */
	public void cancel() {
		editor.cancelValue();
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Action events and change events both end editing through commitEdit, which subclasses
		// can override.
		commitEdit();
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		commitEdit();
	}

	/**
	 * Can be overridden by derived classes to signal changes to the components value 
	 */
	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {}

	/**
	 * Start editing when this listener is added to {@code field}
	 */
	@Override
	public final void onAdded(FormField field) {
		startEditing();
	}
	
	/**
	 * Stop editing when this listener is removed from {@code field}
	 */
	@Override
	public final void onRemoved(FormField field) {
		stopEditing();
	}
	
	@Override
	public final void focusLost(FocusEvent e) {
		// Losing focus ends editing, so a value is committed when focus moves elsewhere.
		stopEditing();
	}

	@Override
	public final void focusGained(FocusEvent e) {
		startEditing();
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		// Any change of item state, whether selected or deselected, stops cell editing.
		editor.stopCellEditing();
	}

	/** Can be redefined in derived classes to start editing when the component decides to do so. */
	protected void startEditing() {}
	protected void stopEditing() {
		editor.stopCellEditing();
	}
	protected void commitEdit() {
		editor.stopCellEditing();
	}

}
