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
 * Abstract renderer of layout items: text, tooltip, icon and color come from the subclass.
 * A value that is no item but a {@link Location} shows its name and description; a null value
 * shows the title.
 */
public abstract class ItemRenderer<T extends ResourceItem> extends AbstractRenderer
{
	/**
	 * Foreground of items that are switched off.
	 */
	protected final Color disabledColor = GRAY;

	@Override
	@SuppressWarnings("unchecked")
	protected void renderToLabel( Object value, JLabel label, RenderContext context, RenderStyle style )
	{
		final Color color;
		if( value instanceof ResourceItem )
		{
			// The value is assumed to be of the class given by getValueClass.
			T item = (T)value;
			label.setText( textOf( item ) );
			label.setToolTipText( toolTipOf( item ) );
			label.setIcon( iconOf( item ) );
			color = colorOf( item );
		}
		else if( value instanceof Location )
		{
			Location location = (Location)value;
			label.setText( location.getName() );
			label.setToolTipText( location.getDescription() );
			label.setIcon( null );
			color = locationColorOf( location );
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

	protected String textOf( T value )
	{
		return value.getName();
	}

	protected String toolTipOf( T value )
	{
		return null;
	}

	protected Icon iconOf( T value )
	{
		return null;
	}

	/**
	 * @return the color to show the item in, null for the normal color
	 */
	protected Color colorOf( T value )
	{
		return null;
	}

	/**
	 * @return the color to show a location that is no item in, null for the normal color
	 */
	protected Color locationColorOf( Location location )
	{
		return null;
	}
}
