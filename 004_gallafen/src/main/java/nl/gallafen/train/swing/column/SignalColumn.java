/*
 * Icon-only column that draws the signal facing the train in its block as a track icon styled by
 * signal rules, with the rules' label as tooltip. render picks the block's back or front signal
 * from its target direction, finds the speed accessory on the opposite side, and takes the symbol
 * kind and rules from that accessory. Without a block, a matching direction or an accessory, it
 * falls back to the GENERAL symbol kind with its default step.
 */
package nl.gallafen.train.swing.column;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.swing.editor3.SpeedLabel;
import nl.gallafen.train.swing.editor3.TrainEventListener;
import nl.gallafen.train.swing.icon.TrackIcon;

public class SignalColumn extends TrainColumn {
	private final TrackIcon trackIcon;
	
	public SignalColumn(boolean active){
		super(Messages.get("signal"),active);
		trackIcon = new TrackIcon();
		label.setText("");
		label.setIcon(trackIcon);
		label.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public JComponent render(TrainEventListener slice){
		SignalAspect2 aspect = SignalAspect2.NONE;
		SpeedControl control = null;

		LayoutBlock trackItem = slice.getTrackItem();
		if ( trackItem != null ) {
			Direction target = trackItem.getTargetMode();
			// Heading next uses the back signal with the previous side's accessory, and heading
			// previous uses the front signal with the next side's accessory; for any other target
			// the aspect stays NONE.
			if ( target.isNext() ) {
				aspect= trackItem.getSignalBack();
				control = SpeedLabel.pickAccessory( trackItem.getPrevSide(),aspect);
			}
			else if ( target.isPrev() ) {
				aspect = trackItem.getSignalFront();
				control = SpeedLabel.pickAccessory( trackItem.getNextSide(),aspect);
			}
		}

		SymbolKind trackType;
		SignalRules rules;
		// E.g. with no block, the aspect is NONE and control is null, so the rules come from
		// GENERAL with its default step.
		if (control != null)
		{
			trackType = control.getSymbolKind();
			rules = trackType.rulesFor(aspect, control.getSpeed());
		}
		else
		{
			trackType = SymbolKind.GENERAL;
			rules = trackType.rulesFor(aspect, trackType.getDefaultStep());
		}

		trackIcon.setStyle(rules);
		trackIcon.setTrackType(trackType);


		label.setToolTipText( rules.getLabel() );

		return label;
	}

	@Override
	public String getTitle() {
		return "";
	}
	
	@Override
	public boolean isVisible(){
		return false;
	}

	@Override
	public int getMinimumWidth(){
		return getColumnWidth();
	}
	
	@Override
	public int getPreferredWidth(){
		return getColumnWidth();
	}
	
	@Override
	public int getColumnWidth(){
		// 21 pixels plus the label's icon-text gap; with Swing's default gap of 4 that makes 25.
		return 21 + label.getIconTextGap();
	}

	@Override
	public int getHeight(){
		return trackIcon.getIconHeight() + 2;
	}

	@Override
	public JComponent render(Object slice){
		return render((TrainEventListener)slice);
	}
}
