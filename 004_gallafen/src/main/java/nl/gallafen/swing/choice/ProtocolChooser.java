package nl.gallafen.swing.choice;

import java.util.List;

import nl.gallafen.common.DecoderSet;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.swing.renderer.CollectionRenderer;

/**
 * A choice of supported protocol combinations.
 *
 */
public class ProtocolChooser extends ComboBase
	{
	/**
	 * The default entry: an empty set of protocols.
	 */
	public static final DecoderSet defaultDecoders = ImmutableSet.empty();

	/**
	 * Creates a new selector with a supplied label.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param valueBundle the message key passed to the renderer
	 */
	public ProtocolChooser(final String labelKey,
		final String valueBundle)
		{
		super(labelKey, null);
		final String bundle = Messages.get(valueBundle);
		setRenderer(new CollectionRenderer(bundle));
		}

	public void fillItems(final boolean motorolaFlag)
		{
		final List list = ListFactory.newList();

		// The empty protocol set always comes first and is what gets selected.
		list.add(defaultDecoders);

		// Selectrix
		list.add(ImmutableSet.of(Protocol.SELECTRIX));
		list.add(ImmutableSet.ofArray(new Protocol[] { Protocol.SELECTRIX, Protocol.SELECTRIX2 }));
		list.add(ImmutableSet.ofArray(new Protocol[] { Protocol.SELECTRIX, Protocol.SELECTRIX2, Protocol.DCC }));

		// DCC
		list.add(ImmutableSet.of(Protocol.DCC));

		// Motorola
		if(motorolaFlag)
			{
			list.add(ImmutableSet.ofArray(new Protocol[] { Protocol.SELECTRIX, Protocol.SELECTRIX2, Protocol.MOTOROLA }));
			list.add(ImmutableSet.of(Protocol.MOTOROLA));
			list.add(ImmutableSet.ofArray(new Protocol[] { Protocol.SELECTRIX, Protocol.SELECTRIX2, Protocol.DCC, Protocol.MOTOROLA }));
			}

		// The list is replaced wholesale, while listeners are suspended.
		setItemsSelectingValue(list, defaultDecoders);
		}
	}
