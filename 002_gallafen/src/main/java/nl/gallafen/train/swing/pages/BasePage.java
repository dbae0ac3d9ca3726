package nl.gallafen.train.swing.pages;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.EditorPanel;
import nl.gallafen.util.event.ValidityListener;

/**
 * A page of the editor: a table of items beside the editor of the selected item, with a form
 * and a toolbar above them that subclasses fill.
 */
public abstract class BasePage implements ComponentProvider, PagePanel
{
	private final MainFrame frame;
	private final JPanel component = new JPanel(new BorderLayout());
	private EditorPanel content;
	private ComponentProvider table;
	private boolean built;
	private boolean active;
	private ValidityListener validityListener;

	protected BasePage(MainFrame frame)
	{
		this.frame = frame;
	}

	public final MainFrame getFrame()
	{
		return frame;
	}

	/**
	 * Sets the editor and the table the page shows.
	 */
	protected final void addPanel(EditorPanel content, ComponentProvider table)
	{
		this.content = content;
		this.table = table;
	}

	/**
	 * Sets the editor and the table the page shows.
	 */
	protected final void setContent(EditorPanel editor, ComponentProvider table)
	{
		addPanel(editor, table);
	}

	public final EditorPanel getContent()
	{
		return content;
	}

	public final EditorPanel getEditor()
	{
		return content;
	}

	public final ComponentProvider getTable()
	{
		return table;
	}

	/**
	 * Adds the page's own fields to the form above the table; nothing by default.
	 */
	protected void fillPanel(nl.gallafen.swing.layout.FormBuilder builder)
	{
	}

	/**
	 * Adds the page's own controls to its toolbar; nothing by default.
	 */
	protected void fillToolbar(nl.gallafen.swing.form.FormBuilder builder)
	{
	}

	@Override
	public JComponent getComponent()
	{
		if (!built)
		{
			built = true;
			nl.gallafen.swing.layout.FormBuilder form = nl.gallafen.swing.layout.FormBuilder.create();
			fillPanel(form);
			nl.gallafen.swing.form.FormBuilder toolbar = new nl.gallafen.swing.form.FormBuilder(new FormPanel(2));
			fillToolbar(toolbar);

			JPanel top = new JPanel(new BorderLayout());
			top.add(toolbar.getComponent(), BorderLayout.NORTH);
			top.add(form.getPanel(), BorderLayout.CENTER);
			component.add(top, BorderLayout.NORTH);
			if (table != null && content != null)
			{
				component.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, table.getComponent(), content.getComponent()),
						BorderLayout.CENTER);
			}
			else if (content != null)
			{
				component.add(content.getComponent(), BorderLayout.CENTER);
			}
		}
		return component;
	}

	public final boolean isActive()
	{
		return active;
	}

	/**
	 * Called when the page is shown.
	 */
	public void activate()
	{
		active = true;
	}

	/**
	 * Called when the page is hidden.
	 */
	public void deactivate()
	{
		active = false;
	}

	/**
	 * Reads the page's own settings from the node; the page keeps none by default.
	 */
	public void loadConfig(ConfigElement config)
	{
	}

	/**
	 * Writes the page's own settings to the node; the page keeps none by default.
	 */
	public void saveConfig(ConfigElement config)
	{
	}

	/**
	 * The listener hears whether the input on the page is valid.
	 */
	public void setValidityListener(ValidityListener listener)
	{
		this.validityListener = listener;
	}

	/**
	 * Releases the page; a page still shown is hidden first.
	 */
	public void dispose()
	{
		if (active)
		{
			deactivate();
		}
		component.removeAll();
		built = false;
	}
}
