package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.swing.selector.SelectorItem;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.source.item.ActionList;

/**
 * Base of the editors of an ItemTablePanel whose value is built from an action chosen in a list of
 * the actions of the layout.
 */
abstract class ActionListEditor extends FormPanel implements SelectorItem
{
	private final JList<Object> actions;

	protected ActionListEditor(final ItemTablePanel owner, final ActionList list)
	{
		super(new BorderLayout());
		this.actions = new JList<Object>(list);
		actions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getPanel().add(new JScrollPane(actions), BorderLayout.CENTER);
	}

	/**
	 * The action chosen in the list, or null if none is.
	 */
	protected final Object getAction()
	{
		return actions.getSelectedValue();
	}

	/**
	 * Builds the value of the editor from the chosen action.
	 */
	public abstract TrainValue createValue();

	public abstract Object getKey();

	@Override
	public final Object getValue()
	{
		return getKey();
	}
}
