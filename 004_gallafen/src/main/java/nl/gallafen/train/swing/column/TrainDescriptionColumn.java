package nl.gallafen.train.swing.column;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.TrainSpeeds;

/**
 * Shows the description as text with a linked label as tooltip.
 */
public final class TrainDescriptionColumn extends TrainColumn{

	public TrainDescriptionColumn(boolean active){
		super(Messages.get("item.description"),active);
	}
		
	@Override
	protected void showLocomotive(Locomotive2 loco){
		String description = loco.getDescription();
		showText(description,TrainSpeeds.buildLinkedLabel(loco,description));
	}

	@Override
	public boolean isExpanding(){
		return true;
	}

	@Override
	public int getColumnWidth(){
		return 150;
	}
}
