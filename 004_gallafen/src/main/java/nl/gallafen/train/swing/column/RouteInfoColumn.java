/*
 * Shows a locomotive's route info text after a progress icon for the relay state of the block it
 * is heading to. The icon appears only when that block exists and has a relay state, and the EMPTY
 * route info shows "-".
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.swing.icon.ProgressIcon;

public final class RouteInfoColumn extends TrainColumn {
	private ProgressIcon progressIcon;

	public RouteInfoColumn(boolean active){
		super(Messages.get("route.info"),active);
		progressIcon = new ProgressIcon(label);
		label.setHorizontalTextPosition(SwingConstants.TRAILING);
	}
	
	@Override
	protected void showLocomotive(Locomotive2 loco){
		RouteInfo info = loco.getRouteInfo();
		LayoutBlock targetItem = loco.getHeading().getBlock();
		LocoWaitPeriod state = targetItem != null ? targetItem.getRelayState() : null;
		progressIcon.setState(state);
		showText(info == RouteInfo.EMPTY ? null : info.getText());
		label.setIcon(state != null ? progressIcon : null);
	}

	@Override
	public int getColumnWidth(){
		return 200;
	}
	
}
