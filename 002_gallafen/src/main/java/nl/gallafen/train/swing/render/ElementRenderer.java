package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train2;

/**
 * Item renderer for DecoderLocomotive values, with an image icon, optional translated labels and an
 * optional linked-train suffix.
 */
public final class ElementRenderer extends ItemRenderer
{
	private final ImageBoxIcon icon = new ImageBoxIcon( 36, 16 );
	private final boolean translate;
	private final boolean showRouteSuffix;

	public ElementRenderer()
	{
		// By default labels are translated and no route suffix is added.
		this( true, false );
	}

	/**
	 * No route suffix is added.
	 */
	public ElementRenderer(boolean translate)
	{
		this( translate, false );
	}

	public ElementRenderer(boolean translate, boolean showRouteSuffix)
	{
		this.translate = translate;
		this.showRouteSuffix = showRouteSuffix;
	}

	@Override
	public Class getValueClass()
	{
		return DecoderLocomotive.class;
	}

	protected Icon createIcon( DecoderLocomotive value )
	{
		ImageResource symbol = value.getSettings();
		// The image data is expected to be a BufferedImage; the 36x16 canvas is shared across
		// rows.
		icon.setImage( (BufferedImage)symbol.getData() );
		return icon;
	}

	protected String getName( DecoderLocomotive value )
	{
		// When translating, the label is built by TrainSpeeds with "*" as its second argument;
		// otherwise the plain name is used.
		String base = translate ? TrainSpeeds.buildLabel( value, "*" ) : value.getName();
		if( showRouteSuffix )
		{
			Train2 knot = value.getTrain3();
			if( knot != null )
			{
				// For example, base "L1" and linked train "T" give "L1 → T"; without a linked
				// train only the base is returned.
				return base + " → " + knot.getName();
			}
		}
		return base;
	}

	protected String getDescription( DecoderLocomotive value )
	{
		// The tooltip falls back to the name alone when translation is off.
		return (translate ? TrainSpeeds.buildDescription( value, value.getName() ) : value.getName());
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.LOCOMOTIVE.getText();
	}

	protected Color getColor( DecoderLocomotive device )
	{
		// Disabled locomotives are drawn in disabledColor; null or enabled ones keep the default
		// color.
		return device != null && !device.isEnabled() ? disabledColor : null;
	}

	@Override
	protected Color locationColorOf( Location device )
	{
		return getColor( (DecoderLocomotive)device );
	}

	@Override
	protected Color colorOf( ResourceItem value )
	{
		return getColor( (DecoderLocomotive)value );
	}

	@Override
	protected javax.swing.Icon iconOf( ResourceItem value )
	{
		return createIcon( (DecoderLocomotive)value );
	}

	@Override
	protected String toolTipOf( ResourceItem value )
	{
		return getDescription( (DecoderLocomotive)value );
	}

	@Override
	protected String textOf( ResourceItem value )
	{
		return getName( (DecoderLocomotive)value );
	}
}
