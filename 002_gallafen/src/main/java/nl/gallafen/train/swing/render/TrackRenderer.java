/*
 * Renders TrainVehicle items through ItemRenderer. Each shows its name, optionally followed by an
 * arrow and a suffix from a supplied function, with an image icon and the train-vehicle title.
 * Disabled vehicles get the base disabledColor.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.function.Function;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.TrainVehicle;

public final class TrackRenderer extends ItemRenderer
{
	/**
	 * One image box is reused for every row, and getIcon swaps in each vehicle's image.
	 */
	private final ImageBoxIcon iconCanvas = new ImageBoxIcon( 36, 16 );
	// Optional suffix for the label; when null, no suffix is appended.
	private final Function labelSuffix;

	public TrackRenderer()
	{
		this( null );
	}

	public TrackRenderer( Function labelSuffix )
	{
		this.labelSuffix = labelSuffix;
	}

	@Override
	public Class getValueClass()
	{
		return TrainVehicle.class;
	}

	protected String getName( TrainVehicle value )
	{
		String name = value.getName();
		if( labelSuffix != null )
		{
			// The function receives the vehicle and must return a String, and an empty result
			// means no suffix. Name Ice with suffix North becomes "Ice → North"; an empty suffix
			// leaves "Ice".
			String direction = (String)labelSuffix.apply( value );
			if( !direction.isEmpty() )
			{
				return name + " → " + direction;
			}
		}
		return name;
	}

	protected javax.swing.Icon getIcon( TrainVehicle value )
	{
		ImageResource image = value.getImage();
		// The resource data is cast to BufferedImage, so the image resource must hold one.
		iconCanvas.setImage( (BufferedImage)image.getData() );
		return iconCanvas;
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TRAIN_VEHICLE.getText();
	}

	protected Color getColor( TrainVehicle location )
	{
		// Null or enabled vehicles get null; only disabled ones get disabledColor.
		return location != null && !location.isEnabled() ? disabledColor : null;
	}

	@Override
	protected Color locationColorOf( Location location )
	{
		return getColor( (TrainVehicle)location );
	}

	@Override
	protected Color colorOf( ResourceItem value )
	{
		return getColor( (TrainVehicle)value );
	}

	@Override
	protected javax.swing.Icon iconOf( ResourceItem value )
	{
		return getIcon( (TrainVehicle)value );
	}

	@Override
	protected String textOf( ResourceItem value )
	{
		return getName( (TrainVehicle)value );
	}
}
