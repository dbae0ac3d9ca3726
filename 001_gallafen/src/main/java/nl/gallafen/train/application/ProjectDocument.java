package nl.gallafen.train.application;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.Document;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.track.GaugeType;

/**
 * The document of the open project: its name, description, gauge and speed profile, and the
 * scheduler of its accessories.
 */
final class ProjectDocument implements Document
{
	private final String name;
	private final String description;
	private final Gauge gauge;
	private final Scheduler accessories;
	private GaugeType gaugeType = GaugeType.DEFAULT;

	ProjectDocument(String name, String description, Gauge gauge, Scheduler accessories)
	{
		this.name = name;
		this.description = description;
		this.gauge = gauge;
		this.accessories = accessories;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public Gauge getGauge()
	{
		return gauge;
	}

	/**
	 * The speed profile of the layout; the default one until another is set.
	 */
	@Override
	public GaugeType getGaugeType()
	{
		return gaugeType;
	}

	public void setGaugeType(GaugeType gaugeType)
	{
		this.gaugeType = (gaugeType != null) ? gaugeType : GaugeType.DEFAULT;
	}

	@Override
	public Scheduler getAccessoryModel()
	{
		return accessories;
	}
}
