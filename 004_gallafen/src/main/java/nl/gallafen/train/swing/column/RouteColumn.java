/*
 * Shows the name of a locomotive's signal, with a signal description from TextFormat as tooltip
 * that adds the route state in parentheses while that state is active. Without a signal the cell
 * shows "-".
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.renderer.TextFormat;

public class RouteColumn extends TrainColumn {
	public RouteColumn(boolean active){
		super(Messages.get("route"),active);
	}
	
	protected void showLocomotive(Locomotive2 loco){
		Signal2 signal = loco.getSignal();
		if ( signal != null ) {
			RouteState state = loco.getRouteState();
			String tooltip = TextFormat.describeLabel(signal);
			if ( state.isActive() ) tooltip += " (" + state + ")";
			showText(signal.getName2(),tooltip);
		}
		else {
			showText((String) null);
		}
	}

	@Override
	public int getColumnWidth(){
		return 60;
	}
}
