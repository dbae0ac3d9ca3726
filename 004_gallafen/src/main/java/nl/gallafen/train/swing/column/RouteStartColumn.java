/*
 * Shows the start icon only for locomotives without an activity, as reported by ItemIcons, and
 * leaves the cell empty otherwise. The width comes from the icon field, so the column keeps the
 * same width whether or not the icon is shown.
 */
package nl.gallafen.train.swing.column;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.gallafen.common.Messages;
import nl.gallafen.train.swing.editor3.ItemIcons;
import nl.gallafen.train.swing.editor3.TrainEventListener;

public final class RouteStartColumn extends ActionIconColumn{
	private static final Icon ICON = ItemIcons.startIcon;
	
	public RouteStartColumn(boolean active){
		super(Messages.get("locomotive.route.start"),ICON,active);
	}
	
	@Override
	public JComponent render(TrainEventListener slice){
		if ( !hasActivity(slice.getLocomotive()) ) {
			label.setIcon(icon);
		}
		else {
			label.setIcon(null);
		}
		return label;
	}

	@Override
	public JComponent render(Object slice){
		return render((TrainEventListener)slice);
	}
}
