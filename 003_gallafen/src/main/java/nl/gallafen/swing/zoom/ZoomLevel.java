/*
 * Pairs a scale factor with the text shown for it. Positive values are plain magnifications, and
 * three negative sentinels stand for the fit modes, which the canvas turns into a scale from its
 * parent's size. No equals is defined, so any comparison of levels, as in ZoomSelector, compares
 * instances.
 */
package nl.gallafen.swing.zoom;

import nl.gallafen.util.Messages;

public class ZoomLevel {

	/**
	 * isFitMode treats any negative value as a fit mode, so only positive scales should be passed
	 * to ofScale.
	 */
	private static final double FIT_WIDTH_VALUE = -1.0;
	private static final double FIT_HEIGHT_VALUE = -2.0;
	private static final double FIT_BOTH_VALUE = -3.0;

	private static final String FIT_WIDTH_LABEL = Messages.getMessage("main.zoom.fit.width");
	private static final String FIT_HEIGHT_LABEL = Messages.getMessage("main.zoom.fit.height");
	private static final String FIT_BOTH_LABEL = Messages.getMessage("main.zoom.fit");
	
	
	public static final ZoomLevel ZOOM_10 = ofScale(0.1);
	public static final ZoomLevel ZOOM_25 = ofScale(0.25);
	public static final ZoomLevel ZOOM_50 = ofScale(0.5);
	public static final ZoomLevel ZOOM_75 = ofScale(0.75);
	public static final ZoomLevel ZOOM_100 = ofScale(1.0);
	public static final ZoomLevel ZOOM_125 = ofScale(1.25);
	public static final ZoomLevel ZOOM_150 = ofScale(1.5);
	public static final ZoomLevel ZOOM_200 = ofScale(2.0);
	public static final ZoomLevel ZOOM_300 = ofScale(3.0);
	public static final ZoomLevel ZOOM_400 = ofScale(4.0);
	public static final ZoomLevel ZOOM_500 = ofScale(5.0);
	public static final ZoomLevel ZOOM_800 = ofScale(8.0);

	public static final ZoomLevel FIT_WIDTH = new ZoomLevel(FIT_WIDTH_VALUE, FIT_WIDTH_LABEL);
	public static final ZoomLevel FIT_HEIGHT = new ZoomLevel(FIT_HEIGHT_VALUE, FIT_HEIGHT_LABEL);
	public static final ZoomLevel FIT_BOTH = new ZoomLevel(FIT_BOTH_VALUE, FIT_BOTH_LABEL);
	
	private final String label;
	private final double value;
	
	
	public static ZoomLevel ofScale(double scale) {
		// The percentage is truncated, not rounded: 1.0 gives "100%", 0.333 gives "33%" and 1.256
		// gives "125%".
		return new ZoomLevel(scale, (int)(scale * 100) + "%");
	}
	
	
	private ZoomLevel(double value, String label) {
		this.value = value;
		this.label = label;
	}
	
	public double getValue() {
		return this.value;
	}
	
	
	public String getLabel() {
		return this.label;
	}
	
	public boolean isFitMode() {
		return this.value < 0.0;
	}
	
	public boolean isFitWidth() {
		return this.value == FIT_WIDTH_VALUE;
	}
	

	public boolean isFitHeight() {
		return this.value == FIT_HEIGHT_VALUE;
	}
	

	public boolean isFitBoth() {
		return this.value == FIT_BOTH_VALUE;
	}
	
	/**
	 * Returning the label lets a combo box holding levels show that text.
	 */
	@Override
	public String toString() {
		
		return this.label;
		
	}

}
