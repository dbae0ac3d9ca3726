/*
 * Bare Swing component that hands all of its painting to the owning ImagePreview, which decides
 * what to draw and where.
 */
package nl.gallafen.swing.image;

import java.awt.Graphics;

import javax.swing.JComponent;

class PreviewComponent extends JComponent {
	
	private static final long serialVersionUID = 1856539844335276012L;
	
	final ImagePreview owner;
	
	PreviewComponent(ImagePreview owner) {
		this.owner = owner;
	}
	
	@Override
    protected void paintComponent(Graphics g) {
		owner.paintPreview(g);
    }
}
