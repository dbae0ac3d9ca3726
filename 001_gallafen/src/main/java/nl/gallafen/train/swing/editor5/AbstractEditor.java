package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.swing.selector.SelectorItem;
import nl.gallafen.train.model.Action2;

/**
 * Base of the row editors of an ItemTablePanel: one editor per action kind, shown below the table
 * while its kind is selected. The editor listens to its own fields and writes each change back
 * into the selected row.
 */
abstract class AbstractEditor extends FormPanel implements SelectorItem, ChangeListener, ValueListener
{
	private final ItemTablePanel owner;

	protected AbstractEditor(final ItemTablePanel owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Lays out the fields of the editor; called once, before the editor is registered.
	 */
	public abstract void buildPanel();

	public abstract void setActive(boolean active);

	/**
	 * Shows the given row value in the fields; values of another kind are ignored.
	 */
	public abstract void setValue(Action2 value);

	/**
	 * Builds a new row value from the fields.
	 */
	public abstract Action2 createValue();

	/**
	 * Returns the action kind this editor edits, the value listed in the kind selector.
	 */
	public abstract Object getKey();

	@Override
	public final Object getValue()
	{
		return getKey();
	}

	/**
	 * A form whose labels and fields follow each other along a row until a row call ends it.
	 */
	protected final LayoutBuilder createFlowForm()
	{
		return LayoutBuilder.flow(this.panel);
	}

	/**
	 * A form of a label column and a field column that takes the spare width.
	 */
	protected final LayoutBuilder createGridForm()
	{
		return LayoutBuilder.grid(this.panel);
	}

	/**
	 * A flow form with the normal gaps between its fields.
	 */
	protected final LayoutBuilder getLayout()
	{
		return LayoutBuilder.flow(this.panel);
	}

	/**
	 * A flow form with narrow gaps, for an editor of a single field.
	 */
	protected final LayoutBuilder getSmallLayout()
	{
		return LayoutBuilder.createCompact(this.panel);
	}

	/**
	 * A flow form with an empty margin around it, for editors of many fields over several rows.
	 */
	protected final LayoutBuilder getLargeLayout()
	{
		return LayoutBuilder.flow(this.panel).withBorder();
	}

	/**
	 * Makes one component the whole content of the editor.
	 */
	protected final void setContent(final JComponent content)
	{
		this.panel.removeAll();
		this.panel.setLayout(new BorderLayout());
		this.panel.add(content, BorderLayout.CENTER);
	}

	/**
	 * Writes the value of the fields into the selected row of the table.
	 */
	protected final void commitValue()
	{
		this.owner.refreshSelectedRow();
	}

	@Override
	public void stateChanged(final ChangeEvent event)
	{
		commitValue();
	}

	@Override
	public void valueChanged(final ComponentFactory factory, final Object oldValue, final Object newValue)
	{
		commitValue();
	}
}
