package nl.gallafen.train.dinamo;

import nl.gallafen.train.accessory.CommandSender;
import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ImmutableList;

public final class ExtendedDecoder extends Decoder
{
	/**
	 * Every category gets the same product list; the argument is ignored.
	 */
	private static final ImmutableList PM32_TYPES = ImmutableList.of(
			FeedbackMode.PM32, FeedbackMode.OM32,
			FeedbackMode.OM32_PULSE,
			FeedbackMode.OC32, FeedbackMode.OC32X, FeedbackMode.RMH);

	public ExtendedDecoder(ControllerContext context, TrackNumbering category)
	{
		super(context, category);
	}

	@Override
	public ImmutableList getObjects(ElementType cat)
	{
		return PM32_TYPES;
	}

	@Override
	public CommandSender createSender()
	{
		return new ExtendedSender(this);
	}

}
