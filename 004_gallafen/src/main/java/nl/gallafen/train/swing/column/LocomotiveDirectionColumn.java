/*
 * Icon column showing a locomotive's running direction through one shared ReversingIcon whose
 * direction is set for each row. Rows without a locomotive set the direction to NONE and remove
 * the tooltip.
 */
package nl.gallafen.train.swing.column;

import javax.swing.JComponent;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.swing.editor3.TrainEventListener;
import nl.gallafen.train.swing.icon.ReversingIcon;

public final class LocomotiveDirectionColumn extends IconColumn {
	private final ReversingIcon directionIcon;
	
	public LocomotiveDirectionColumn(boolean active){
		super(Messages.get("locomotive.direction"),new ReversingIcon(),active);
		// Keeps the icon under its own type so render can call setDirection on the same instance
		// the label shows.
		directionIcon = (ReversingIcon) icon;
	}
	
	@Override
	public JComponent render( TrainEventListener slice ) {
		Locomotive2 loco = slice.getLocomotive();
		if ( loco != null ) {
			TrainDirection direction = loco.getDirection();
			directionIcon.setDirection(direction);
			label.setToolTipText(direction.toString());
		}
		else {
			directionIcon.setDirection(TrainDirection.NONE);
			label.setToolTipText(null);
		}
		return label;
	}
	
	@Override
	public JComponent render(Object slice){
		return render((TrainEventListener)slice);
	}
}
