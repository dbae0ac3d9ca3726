package nl.gallafen.train.swing.pages;

import javax.swing.JComponent;

import nl.gallafen.train.swing.MainFrame;

/**
 * Item panel factory whose dialogs are placed over a fixed component, which may be null.
 */
final class DefaultItemPanelFactory extends ItemPanelFactory
{
	private final JComponent component;

	DefaultItemPanelFactory(MainFrame panelContext, JComponent component)
	{
		super(panelContext);
		this.component = component;
	}

	@Override
	public JComponent getComponent()
	{
		return this.component;
	}
}
