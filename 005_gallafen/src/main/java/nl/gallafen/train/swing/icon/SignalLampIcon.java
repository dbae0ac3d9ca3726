/*
 * Holds a feedback type and a lamp colour, and paints one horizontal lamp of the default shape at
 * a factor of 0.25 through an IconCanvas. The no-argument constructor uses FeedbackType.OTHER and
 * a null colour, so drawLamp gets a null colour until setLampColor is called.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.geom.Orientation;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.LampColor;
import nl.gallafen.train.model.LampShape;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.track.draw.SignalPainter;

public final class SignalLampIcon extends SizedIcon {
	private FeedbackType lampType;
	
	private LampColor lampColor;
	
	public SignalLampIcon() {
		this(FeedbackType.OTHER,null);
	}

	public SignalLampIcon(FeedbackType type,LampColor color) {
		this(type,color,1.0);
	}
	
	public SignalLampIcon(FeedbackType type,LampColor color,double size) {
		super(size);
		
		this.lampType = type;
		this.lampColor = color;
	}
	
	public void setLampType(FeedbackType type) {
		this.lampType = type;
	}
	
	public void setLampColor(LampColor color) {
		this.lampColor = color;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		IconCanvas canvas = IconCanvas.create();
		
		canvas.begin(g,x,y,size);
		canvas.prepare();
		
		SignalPainter painter = canvas.painter();
		
		// The cast selects the Feedback overload of setFeedback for the null argument.
		painter.setFeedback((Feedback)null);
		painter.drawLamp(lampType,lampColor,0.25,LampShape.DEFAULT,Orientation.HORIZONTAL);
		canvas.end();
	}
}
