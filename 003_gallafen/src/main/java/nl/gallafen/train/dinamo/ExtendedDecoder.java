/*
 * Decoder configuration that passes its context and grouping to DecoderConfig and reports one
 * fixed list of six feedback modes as its aspects.
 */
package nl.gallafen.train.dinamo;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control2.DecoderConfig;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class ExtendedDecoder extends DecoderConfig
{
	private static final ImmutableList PM32_TYPES = ImmutableList.of(
			FeedbackMode.PM32, FeedbackMode.OM32,
			FeedbackMode.OM32_PULSE,
			FeedbackMode.OC32, FeedbackMode.OC32X, FeedbackMode.RMH);

	public ExtendedDecoder(CommandStationContext context, Grouping category)
	{
		super(context, category);
	}

	@Override
	public ImmutableList getAspects(ElementType cat)
	{
		// The element type is ignored, and every call returns the same shared list.
		return PM32_TYPES;
	}

}
