package nl.gallafen.train.swing.render;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Location;
import nl.gallafen.util.ResourceItem;

/**
 * Abstract renderer of items of one type: label, tooltip, icon and color come from the subclass.
 * A value that is no item but a {@link Location} shows its name and description; a null value
 * shows the title.
 */
public abstract class ItemRenderer2 extends AbstractRenderer
{
	/**
	 * Foreground of items that are switched off.
	 */
	protected final Color grayColor = GRAY;

	/**
	 * @return the type of the values shown
	 */
	public abstract Class getValueType();

	@Override
	public Class getValueClass()
	{
		return getValueType();
	}

	@Override
	protected void renderToLabel( Object value, JLabel label, RenderContext context, RenderStyle style )
	{
		final Color color;
		if( value instanceof ResourceItem )
		{
			ResourceItem item = (ResourceItem)value;
			label.setText( getLabel( item ) );
			label.setToolTipText( getTooltip( item ) );
			label.setIcon( getIcon( item ) );
			color = getColor( item );
		}
		else if( value instanceof Location )
		{
			Location location = (Location)value;
			label.setText( location.getName() );
			label.setToolTipText( location.getDescription() );
			label.setIcon( null );
			color = getColor( location );
		}
		else
		{
			// Null shows the title; any other value its string form.
			setPlainText( value == null ? getTitle() : value, label );
			color = null;
		}
		// Set on every call: null restores the normal color on the shared label.
		style.setForegroundColor( color );
	}

	/**
	 * @return the text shown for a null value
	 */
	protected abstract String getTitle();

	protected String getLabel( ResourceItem item )
	{
		return item.getName();
	}

	protected String getTooltip( ResourceItem item )
	{
		return null;
	}

	protected Icon getIcon( ResourceItem item )
	{
		return null;
	}

	/**
	 * @return the color to show the item in, null for the normal color
	 */
	protected Color getColor( ResourceItem item )
	{
		return null;
	}

	/**
	 * @return the color to show a location that is no item in, null for the normal color
	 */
	protected Color getColor( Location location )
	{
		return null;
	}
}
