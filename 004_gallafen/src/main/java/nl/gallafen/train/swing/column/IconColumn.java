/*
 * Untitled, fixed-size column that shows a single icon and reports itself as not visible. Its
 * width is the icon width plus the label's icon-text gap, and its minimum and preferred widths
 * match it; e.g. a 16 pixel icon with Swing's default gap of 4 gives 20. Its height is the icon
 * height.
 */
package nl.gallafen.train.swing.column;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public abstract class IconColumn extends TrainColumn {
	protected Icon icon;
	
	public IconColumn(String name,Icon icon,boolean active){
		super(name,active);
		this.icon = icon;
		label.setText("");
		label.setIcon(icon);
		label.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public String getTitle(){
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
		return icon.getIconWidth() + label.getIconTextGap();
	}

	@Override
	public int getHeight(){
		return icon.getIconHeight();
	}
}
