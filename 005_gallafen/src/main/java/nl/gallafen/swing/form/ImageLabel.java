/*
 * Wraps a JLabel whose only content is a fixed-size image icon, and pins the label's minimum,
 * preferred, maximum and current size to the icon size plus the given insets. The constructor
 * builds the icon, configures the label and sizes it once. After that, setImage only swaps the
 * image inside the same icon object. Borders, tooltips and mouse listeners pass straight through
 * to the label.
 */
package nl.gallafen.swing.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.ImageSource;

/**
 * A FormComponent displaying an Image with fixed dimensions inside a border.
  */
public final class ImageLabel implements ComponentProvider {
	private final JLabel label;
	private final ImageBoxIcon bufferedIcon;
	private final Insets insets;
	
	//region constructors
    public ImageLabel(int width, int height, Insets insrets) {
		// The icon owns the fixed width and height; the label's size is derived from it in
		// updateSize.
		this.bufferedIcon = new ImageBoxIcon(width, height);
		this.insets = insrets;
		
		this.label = new JLabel();
		this.label.setIcon(this.bufferedIcon);
		this.label.setIconTextGap(0);
		this.label.setBackground(Color.LIGHT_GRAY);
		
		// The size is computed only here, so a border set later does not change the label's size.
		this.updateSize();
	}
    //endregion

    //region private methods
    private void updateSize() {
		// Icon width plus left and right insets plus one pixel; for example, a 100-wide icon with
		// insets of 2 on each side gives 105.
		var width = this.bufferedIcon.getIconWidth() + insets.left + insets.right + 1;
		var height = this.bufferedIcon.getIconHeight() + insets.top + insets.bottom + 1;
		Dimension size = new Dimension(width, height);
		this.label.setMinimumSize(size);
		this.label.setPreferredSize(size);
		this.label.setMaximumSize(size);
		this.label.setSize(size);
	}
    //endregion
	
	//region implements ComponentProvider
    @Override
	public JComponent getComponent() {
		return this.label;
	}
    //endregion

    public void setBorder(Border border) {
        this.label.setBorder(border);
    }

	//region public methods
    public void setImage(BufferedImage image) {
		this.bufferedIcon.setImage(image);
		// The label keeps the same icon object, so it is repainted explicitly to show the new
		// image.
		this.label.repaint();
	}
	
	public void setImageSource(ImageSource source) {
		// The cast requires the source's image to be a BufferedImage; any other Image type throws
		// ClassCastException.
		setImage((BufferedImage) source.getImage());
	}

	public void setToolTip(String toolTip) {
		this.label.setToolTipText(toolTip);
	}

	public void addMouseListener(MouseListener listener) {
        this.label.addMouseListener(listener);
	}
    //endregion
}
