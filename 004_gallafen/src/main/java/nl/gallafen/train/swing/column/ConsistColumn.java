/*
 * Name column for train rows that also draws a line icon marking where a locomotive sits in its
 * traction: head, middle or last. A locomotive without a traction shows only its name as text and
 * tooltip, and no icon.
 */
package nl.gallafen.train.swing.column;

import java.util.List;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.layout.TrainSpeeds;

public final class ConsistColumn extends TrainColumn {
	private final LineIcon lineIcon;
	
	public ConsistColumn(boolean active){
		super(Messages.get("item.name"),active);
		lineIcon = new LineIcon();
	}

	@Override
	protected void onInvalidate(){
		// Keeps the line icon as tall as the label, so its vertical line spans the whole cell.
		lineIcon.setHeight(label.getHeight());
	}
	
	@Override
	protected void showLocomotive(Locomotive2 loco){
		String name = loco.getName2();
		Traction traction = loco.getTraction();

		label.setText(name);
		if ( traction != null ) {
			label.setToolTipText(TrainSpeeds.buildLinkedLabel(loco,loco.getName2()));
			label.setIcon(lineIcon);
			if ( traction.getHead() == loco ) {
				lineIcon.setPosition(Position.FIRST);
			}
			else {
				List<Locomotive2> chain = traction.getChain();
				int size = chain.size();
				// An empty chain also counts as last; e.g. with chain [A, B] and a head that is
				// neither, B gets LAST and A gets MIDDLE.
				boolean isPusher = (size == 0) || chain.get(size - 1) == loco;
				lineIcon.setPosition(isPusher ? Position.LAST : Position.MIDDLE);
			}
		}
		else {
			label.setToolTipText(name);
			label.setIcon(null);
		}
	}

	@Override
	public boolean isExpanding(){
		return true;
	}

	@Override
	public int getColumnWidth(){
		return 70;
	}
}
