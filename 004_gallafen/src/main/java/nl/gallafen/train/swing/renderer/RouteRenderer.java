/*
 * Turns an OutputValue into text made of its address and, when the steps allow, the route step it
 * maps to. A list of Address steps, filled by setAddresses or by walking a RouteChain, is read on
 * each render, and the first step decides the format. If it is one-way, a step is picked by the
 * output's half index; otherwise, if it is not zero, its number is offset. Address text comes from
 * an optional TextAppender. Step indices are formatted by the Scale from the QuantityFormatter, or
 * the default Scale when none is set.
 */
package nl.gallafen.train.swing.renderer;

import java.util.Collection;

import javax.swing.JLabel;

import nl.gallafen.common.ObjectList;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.swing.format.QuantityFormatter;

public final class RouteRenderer extends LabelRenderer {

	private static final long serialVersionUID = 8110568040769880167L;
	
	private static final String SEPARATOR = "-";
	
	/** Layout context for formatting. */
	private QuantityFormatter layoutContext;
	/** Text formatter for addresses. */
	private TextAppender addressFormatter;

	/**
	 * When true, a route that is not one-way offsets by half index and adds a quoted 0 or 1 for
	 * the output's colour, instead of offsetting by the address.
	 */
	private boolean invertedOutput;
	
	/** List of addresses to render. */
	private final ObjectList routeSteps = ObjectList.create(4);
	
	/**
	 * Constructor.
	 * @param layoutContext the formatter used to format values.
	 */
	public RouteRenderer(QuantityFormatter layoutContext) {
		this.layoutContext = layoutContext;
		// Starts with no steps, so getStep returns Address.ZERO_BOTH until addresses or a route
		// are set.
		clear();
	}
	
	public Class getType() {
		return OutputValue.class;
	}

	public QuantityFormatter getLayoutContext() {
		return layoutContext;
	}

	public void setLayoutContext(QuantityFormatter layoutContext) {
		this.layoutContext = layoutContext;
	}
	
	public boolean isInvertedOutput() {
		return invertedOutput;
	}

	public void setInvertedOutput(boolean invertedOutput) {
		this.invertedOutput = invertedOutput;
	}



	public TextAppender getAddressFormatter() {
		return addressFormatter;
	}

	public void setAddressFormatter(TextAppender addressFormatter) {
		this.addressFormatter = addressFormatter;
	}
	
	/**
	 * Clears the set of addresses.
	 */
	public void clear() {
		routeSteps.clear();
	}

	/**
	 * Sets the addresses of interest.
	 * @param addresses the addresses.
	 */
	public void setAddresses(Address... addresses) {
		// Replaces the list rather than adding to it; duplicates are kept in the given order.
		routeSteps.clear();
		for (Address address : addresses) {
			routeSteps.add(address);
		}
	}
	
	public void setAddresses(Collection addresses) {
		routeSteps.clear();
		routeSteps.addAll(addresses);
	}

	public void setRoute(RouteChain route) {
		routeSteps.clear();
		RouteChain link = route;
		// Follows getNext to the end of the chain, adding each head in order; a null route leaves
		// the list empty.
		while (link != null) {
			routeSteps.add(link.getHead());
			link = link.getNext();
		}
		
	}

	private Address getStep(int index) {
		Address result = Address.ZERO_BOTH;
		// Any out-of-range index, including a negative one or any index while the list is empty,
		// returns ZERO_BOTH instead of throwing.
		if (index >= 0 && index < routeSteps.size()) {
			result = (Address)routeSteps.get(index);
		}
		return result;
	}

	@Override
	protected void renderValue(Object o, JLabel label, RenderContext context, StyleTarget layoutContext) {
		// Null and UNSET both show "-".
		if (o == null || o == OutputValue.UNSET) {
			renderDefault("-", label);
		} else if (o instanceof OutputValue) {
			OutputValue output = (OutputValue)o;
			// Read from the field, not the StyleTarget parameter that shadows its name.
			Scale scale = this.layoutContext != null ? 
					this.layoutContext.getValue() : Scale.getDefault();
			int address = output.getValue();
			Address first = getStep(0);
			StringBuilder builder = new StringBuilder();

			if (addressFormatter != null) {
				addressFormatter.appendAddress(builder, address);
			} else {
				// Without a formatter the address is shown one-based: a raw 0 appears as "1".
				builder.append(address + 1);
			}
			
			// A one-way first step picks the step at the output's half index. If that step's
			// direction is both, the output's own colour is used; otherwise the step's fixed
			// direction wins.
			if (first.isOneWay()) {
				int block = output.getHalfIndex();
				Address step = getStep(block);
				AccessoryColor direction = step.getDirection();
				AccessoryColor state = direction.isBoth() ? 
					output.getColor() : direction;
				builder.append(" = ");
				// A zero step prints "A" and the one-based block: half index 2 gives " = A3".
				if (step.isZero()) {
					builder.append('A');
					builder.append(block + 1);
				} else {
					scale.appendIndex(builder, step.getNumber());
				}
				builder.append(' ');
				builder.append(scale.getType().format(state));				
			} else if (!first.isZero()) {
				builder.append(" = ");
				if (invertedOutput) {
					int block = output.getHalfIndex();
					// Example: first step number 10 and half index 1 give scale index 11, followed
					// by '0' when the colour is green and '1' otherwise.
					scale.appendIndex(builder, first.getNumber() + block);
					builder.append(output.getColor().isGreen() ? 
						" '0'" : " '1'");
				} else {
					// Example: first step number 10 and raw address 3 give scale index 13.
					scale.appendIndex(builder, first.getNumber() + address);
				}
			}
			label.setText(builder.toString());
		} else {
			renderDefault(o, label);
		}
	}

}
