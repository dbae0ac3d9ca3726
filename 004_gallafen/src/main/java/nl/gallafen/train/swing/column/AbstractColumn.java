/*
 * Base for table columns that each own one reusable label, which every render call refills for its
 * row and returns as the cell component. Subclasses set the label's text and tooltip through the
 * showText and showTrainItem helpers, which show a dash when there is nothing to show. Sizes
 * default to zero, and the active flag is the only state a column changes after construction. The
 * label is a ColumnLabel, so its invalidation reaches onInvalidate, which subclasses override to
 * resize icons.
 */
package nl.gallafen.train.swing.column;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.renderer.TextFormat;

public abstract class AbstractColumn implements Column {
	protected final JLabel label;
	private final String name;
	private boolean active;
	
	/**
	 * Shared by every column: four pixels of padding left and right, and none above or below.
	 */
	private static final javax.swing.border.Border emptyBorder = BorderFactory.createEmptyBorder(0,4,0,4);
	
	protected AbstractColumn(String name,boolean active){
		this.name = name;
		this.active = active;
		this.label = new ColumnLabel(this);
		label.setOpaque(true);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setBorder(emptyBorder);
	}

	/**
	 * Called from ColumnLabel.invalidate whenever the label is invalidated; it does nothing here.
	 */
	protected void onInvalidate(){
	}
	
	@Override
	public String getName(){
		return name;
	}

	@Override
	public String getTitle(){
		return name;
	}
	
	@Override
	public boolean isExpanding(){
		return false;
	}	

	@Override
	public boolean isActive(){
		return active;
	}

	@Override
	public void setActive(boolean active){
		this.active = active;
	}
	
	@Override
	public boolean isVisible(){
		return true;
	}

	@Override
	public int getColumnWidth(){
		return 0;
	}

	@Override
	public int getMinimumWidth(){
		return 0;
	}

	@Override
	public int getPreferredWidth(){
		return 0;
	}

	@Override
	public int getHeight(){
		return 0;
	}

	/**
	 * A null text shows "-" and removes the tooltip, so an empty row does not keep the previous
	 * row's tooltip on the shared label.
	 */
	protected void showText(String text){
		if ( text != null ) {
			label.setText(text);
			label.setToolTipText(text);
		}
		else {
			label.setText("-");
			label.setToolTipText(null);
		}
	}
	
	protected void showText(String text,String tooltip){
		if ( text != null ) {
			label.setText(text);
			label.setToolTipText(tooltip);
		}
		else {
			label.setText("-");
			label.setToolTipText(tooltip);
		}
	}
	
	protected void showTrainItem(Configurable2 item){
		if ( item != null ) {
			label.setText(item.getName2());
			StringBuilder tip = new StringBuilder();
			TextFormat.appendItem(tip, item);
			label.setToolTipText(tip.toString());
		}
		else {
			label.setText("-");
			label.setToolTipText(null);
		}
	}
	
	@Override
	public void reset(SpeedSample trigger){
	}

	public String toString(){
		return getTitle();
	}
}
