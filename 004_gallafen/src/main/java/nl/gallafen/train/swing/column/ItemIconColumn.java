/*
 * Expanding column that shows the image file of a turntable model's lights as a scaled icon, with
 * the file name as tooltip. One ScaledIcon is reused for every row: render swaps the image inside
 * it, and every width and height answer comes from that icon. The constructor removes the label
 * border that other columns keep, so the image has no padding.
 */
package nl.gallafen.train.swing.column;

import javax.swing.JComponent;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.icon2.ScaledIcon;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.swing.editor3.Throttle;

public final class ItemIconColumn extends AbstractColumn {
	private final ScaledIcon scaledIcon;
	
	public ItemIconColumn(boolean active) {
		super(Messages.get("item.icon"),active);

		scaledIcon = new ScaledIcon(180,80,0.25F);
		label.setText("");
		label.setIcon(scaledIcon);
		label.setBorder(null);
	}
	
	
	public JComponent render(Throttle slice){
		// A null item or a model without lights clears both the image and the tooltip; any item
		// that is not a TurntableModel fails the cast.
		TurntableModel item = (TurntableModel) slice.getItem();
		ImageFile file = item != null ? item.getLights() : null;
		

		if (file != null) {
			String name = file.getFileName();
			scaledIcon.setIcon(ImageConverter.iconFromValue(file));
			// An empty file name gives no tooltip.
			label.setToolTipText(name.length() > 0 ? file.getFileName() : null);
		} else {
			scaledIcon.setIcon(null);
			label.setToolTipText(null);
		}
		return label;
	}
	
	@Override
	public boolean isVisible(){
		return false;
	}
	
	@Override
	public boolean isExpanding(){
		return true;
	}

	@Override
	public int getMinimumWidth() {
		return scaledIcon.getIconWidth();
	}

	@Override
	public int getColumnWidth(){
		return scaledIcon.getIconWidth();
	}

	@Override
	public int getPreferredWidth(){
		return scaledIcon.getIconWidth();
	}

	@Override
	public int getHeight(){
		return scaledIcon.getIconHeight();
	}

	@Override
	public JComponent render(Object slice){
		return render((Throttle)slice);
	}
}
