package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;

/**
 * Base of the action panels whose fields are all their own: a panel adds its fields to the form
 * and shows and builds an {@link Action2} of any kind.
 */
abstract class BasicActionPanel extends ActionPanel {

	/**
	 * Create the panel.
	 *
	 * @param context list of actions this panel belongs to
	 */
	BasicActionPanel(PanelContext context) {
		super(context);
	}

	@Override
	public void buildLayout() {
		addFields(getBuilder());
		super.buildLayout();
	}

	/**
	 * Adds the fields of this panel to the form.
	 */
	protected abstract void addFields(FormBuilder form);

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setInputEnabled(enabled);
	}

	public abstract void setInputEnabled(boolean state);

	@Override
	public void applyAction(Action2 action) {
		setAction(action);
	}

	public abstract void setAction(Action2 action);

	@Override
	public Action2 buildAction() {
		return getAction();
	}

	public abstract Action2 getAction();

	@Override
	public Object getKindType() {
		return getKey();
	}

	public abstract Object getKey();
}
