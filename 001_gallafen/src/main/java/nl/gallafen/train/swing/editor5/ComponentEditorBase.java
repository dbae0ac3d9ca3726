package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.train.model.Assignment;
import nl.gallafen.train.model.TrainValue;

/**
 * Base of the row editors of an ItemTablePanel that edit a value of a layout component: the
 * editor lays its fields out on its panel and listens to them. The assignment of the value, the
 * function it is assigned to, is kept here.
 */
abstract class ComponentEditorBase extends FormPanel implements ChangeListener
{
	private final ItemTablePanel owner;
	/** The function the value is assigned to, or null for none. */
	private Assignment assignment;
	private boolean active;

	protected ComponentEditorBase(final ItemTablePanel owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Adds the fields of the editor to the layout.
	 */
	protected abstract void addFields(LayoutBuilder layout);

	/**
	 * Lays out the fields of the editor; called once, before the editor is shown.
	 */
	public void buildPanel()
	{
		addFields(LayoutBuilder.flow(this.panel));
	}

	/**
	 * Enables or disables the fields; editors enable their own fields after calling this.
	 */
	public void setActive(final boolean active)
	{
		this.active = active;
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * Builds a new value from the fields.
	 */
	public abstract TrainValue getValue();

	/**
	 * Shows the given value in the fields; values of another kind are ignored.
	 */
	public abstract void setValue(TrainValue value);

	/**
	 * Returns the kind of value this editor edits.
	 */
	public abstract Object getEditorKey();

	protected Assignment getAssignment()
	{
		return assignment;
	}

	protected void setAssignment(final Assignment assignment)
	{
		this.assignment = assignment;
	}

	/**
	 * Writes the value of the fields into the selected row of the table.
	 */
	protected void commitValue()
	{
		this.owner.refreshSelectedRow();
	}

	@Override
	public void stateChanged(final ChangeEvent event)
	{
		commitValue();
	}
}
