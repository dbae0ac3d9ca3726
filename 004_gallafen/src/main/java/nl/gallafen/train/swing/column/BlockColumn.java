/*
 * Shows the track item of a train row by name, with an item description from TextFormat as
 * tooltip, in a 60 pixel column.
 */
package nl.gallafen.train.swing.column;

import javax.swing.JComponent;

import nl.gallafen.common.Messages;
import nl.gallafen.train.swing.editor3.TrainEventListener;

public final class BlockColumn extends TrainColumn{

	public BlockColumn(boolean active) {
		super(Messages.get("block"),active);
	}
	
	@Override
	public JComponent render(TrainEventListener slice){
		showTrainItem(slice.getTrackItem());
		return label;
	}

	@Override
	public int getColumnWidth(){
		return 60;
	}

	/**
	 * The row is cast to TrainEventListener, so any other row type throws ClassCastException.
	 */
	@Override
	public JComponent render(Object slice){
		return render((TrainEventListener)slice);
	}
}
