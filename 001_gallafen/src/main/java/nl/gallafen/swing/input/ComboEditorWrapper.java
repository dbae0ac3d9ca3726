package nl.gallafen.swing.input;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

class ComboEditorWrapper implements ComboBoxEditor {

	final ComboBoxEditor delegate;

	final ComboField owner;

	ComboEditorWrapper(ComboField owner, ComboBoxEditor delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public Object getItem() {
		return delegate.getItem();
	}

	@Override
	public void setItem(Object item) {
		// Redirected to the owner rather than the delegate, so the owner decides the text; without
		// an adapter the owner ignores it, so the delegate shows it.
		if (!owner.hasListener())
			delegate.setItem(item);
		owner.setEditorItem(item);
	}

	@Override
	public void selectAll() {
		delegate.selectAll();
	}

	@Override
	public Component getEditorComponent() {
		return delegate.getEditorComponent();
	}

	@Override
	public void addActionListener(ActionListener l) {
		delegate.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		delegate.removeActionListener(l);
	}

}
