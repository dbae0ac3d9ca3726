package nl.gallafen.swing.choice;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.swing.label.Localizer;

/**
 * A form setting: a label and the editor that holds the value.
 */
public abstract class SettingBase extends ObservableControl
	{
	private final JLabel label;

	/**
	 * The editor of the value; subclasses read and write the value through it.
	 */
	protected final Editor editor;

	/**
	 * Ctor.
	 *
	 * @param labelKey the key to use to create the label text, or {@code null} for no label
	 * @param editor the editor of the value
	 */
	protected SettingBase(final String labelKey, final Editor editor)
		{
		this.editor = editor;

		if(labelKey != null)
			{
			label = new JLabel();
			Localizer.applyTo(label, labelKey);
			label.setLabelFor(editor.getComponent());
			}
		else
			{ label = null; }
		}

	public JComponent getLabel()
		{ return label; }

	/**
	 * Obtains the setting's label.
	 *
	 * @return the label, or {@code null}
	 */
	public JLabel getLabel2()
		{ return label; }

	public JComponent getComponent()
		{ return editor.getComponent(); }

	/**
	 * Obtains the height a table row needs to show the editor.
	 *
	 * @return the editor's preferred height in pixels
	 */
	public int getRowHeight()
		{ return editor.getPreferredHeight(); }

	public boolean isEnabled()
		{ return editor.isEnabled(); }

	public void setEnabled3(final boolean enabled)
		{
		if(label != null)
			{ label.setEnabled(enabled); }

		editor.setEnabled(enabled);
		}

	public boolean isVisible()
		{ return editor.isVisible(); }

	public void setVisible(final boolean visible)
		{
		if(label != null)
			{ label.setVisible(visible); }

		editor.setVisible(visible);
		}

	/**
	 * Adds a listener for changes and focus of the editor.
	 *
	 */
	public void addListener(final EditorListener listener)
		{ editor.addListener(listener); }

	/**
	 * Puts the editor back to its default value.
	 */
	public void reset()
		{ editor.reset(); }
	}
