/*
 * Adds a channel binding to a referenced delay: the binding joins the parent's state in hashCode
 * and in sameAs, and it is what both getOwner and getBinding return. Subclasses make copies with
 * another binding through withBinding.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

public abstract class BaseItem extends ReferencedDelay {
	
	private final ChannelBinding binding;
	
	protected BaseItem(ResourceItem decoder, ChannelBinding binding, int index) {
		super(decoder, index);
		this.binding = binding;
	}
	
	public final ChannelBinding getOwner() {
		return binding;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The binding's hash is folded into the parent's with the usual multiply-by-31 step.
		result = prime * result + binding.hashCode();
		return result;
	}
	
	protected boolean sameAs(BaseItem other) {
		return sameAs((ReferencedDelay) other) && binding.sameAs(other.binding);
	}
	
	public abstract BaseItem withBinding(ChannelBinding binding);
	
	@Override
	public Marker getBinding() {
		return getOwner();
	}

}
