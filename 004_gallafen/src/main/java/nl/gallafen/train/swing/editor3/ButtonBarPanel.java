/*
 * Builds a vertical stack of remove, insert and append buttons and passes their clicks to the
 * abstract onRemove, onInsert and onAppend hooks. Two flags control the buttons. Append follows
 * the appendable flag alone. Remove and insert are enabled only when appendable and selectable are
 * both true. build must run before getPanel returns a component.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.ButtonStackBuilder;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.label.Localizer;

public abstract class ButtonBarPanel {

	private final JButton removeButton = new JButton();
	private final JButton insertButton = new JButton();
	private final JButton appendButton = new JButton();
	private boolean appendable;
	private boolean selectable;
	private JPanel panel;

	/**
	 * The order matters: the buttons get their labels and listeners before layout, and then both
	 * flags are cleared, which leaves all three buttons disabled.
	 */
	public void build() {
		ButtonStackBuilder bsb = new ButtonStackBuilder();
		createButtons();
		layoutButtons(bsb);
		this.selectable = false;
		setAppendable(false);
		this.panel = bsb.getPanel();
	}

	protected void createButtons() {
		Localizer.applyTo(this.removeButton, "edit.remove");
		this.removeButton.setEnabled(false);
		this.removeButton.addActionListener(new RemoveAction(this));
		Localizer.applyTo(this.insertButton, "edit.insert");
		this.insertButton.setEnabled(false);
		this.insertButton.addActionListener(new InsertAction(this));
		Localizer.applyTo(this.appendButton, "edit.append");
		this.appendButton.addActionListener(new AppendAction(this));
	}

	protected void layoutButtons(ButtonStackBuilder bsb) {
		bsb.addGlue();
		bsb.addGridded(this.removeButton);
		bsb.addGridded(this.insertButton);
		bsb.addGridded(this.appendButton);
		bsb.addGlue();
	}

	public JComponent getPanel() {
		return this.panel;
	}
	
	public boolean isAppendable() {
		return this.appendable;
	}
	
	public boolean isSelectable() {
		return this.selectable;
	}
	
	/**
	 * Example: with appendable true, setSelectable(true) enables remove and insert. With
	 * appendable false they stay disabled, though the flag is still stored.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		selectable = selectable && isAppendable();
		this.removeButton.setEnabled(selectable);
		this.insertButton.setEnabled(selectable);
	}
	
	/**
	 * Remove and insert are checked again against the stored selectable flag, so the two setters
	 * can be called in either order.
	 */
	public void setAppendable(boolean appendable) {
		this.appendable = appendable;
		this.appendButton.setEnabled(appendable);
		appendable = appendable && isSelectable();
		this.removeButton.setEnabled(appendable);
		this.insertButton.setEnabled(appendable);
	}

	public void setButtonsVisible(boolean flag) {
		this.removeButton.setVisible(flag);
		this.insertButton.setVisible(flag);
		this.appendButton.setVisible(flag);
	}

	protected abstract void onRemove();

	protected abstract void onInsert();
	
	protected abstract void onAppend();
}
