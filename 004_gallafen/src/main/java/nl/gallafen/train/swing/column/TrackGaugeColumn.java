/*
 * Centred column showing a locomotive's gauge formatted against a reference gauge, with the same
 * text as tooltip. The header uses the "track" message, while the column name uses "track.gauge".
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ResourceSet;

public final class TrackGaugeColumn extends TrainColumn {
	private final ResourceSet resources;
	private static final String TITLE = Messages.get("track");
	
	public TrackGaugeColumn(boolean active) {
		this(null,active);
	}
	
	public TrackGaugeColumn(ResourceSet resources, boolean active){
		super(Messages.get("track.gauge"), active);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		this.resources = resources;
	}

	@Override
	public String getTitle() {
		return TITLE;
	}

	@Override
	protected void showLocomotive(Locomotive2 loco) {
		String text = loco.getGauge().format(getGauge());
		showText(text,text);
	}

	/**
	 * Without a resource set, as with the one-argument constructor, the reference is
	 * Gauge.DEFAULT; otherwise it is the set's textures value.
	 */
	public Gauge getGauge() {
		return resources != null ? resources.getTextures() : Gauge.DEFAULT;
	}
}
