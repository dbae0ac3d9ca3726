/*
 * Component tied to an interface that is stored as a property value under the interface key. It
 * joins the interface's component list on initialize, leaves it on dispose, and passes address and
 * interface changes on to the interface once started. Every property change passes through
 * onPropertyChanged, which always ends with the superclass's propertyChanged.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.control.Event;
import nl.gallafen.train.control.Interface;
import nl.gallafen.train.model.ComponentKind;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Linkable;
import nl.gallafen.train.model.PropertyDefinition;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.product.Cell;

/**
 * Base class for components that use an interface to operate.
 */
public abstract class LinkedComponent extends Component
        implements Linkable {
    
    public LinkedComponent(String id, String name, ComponentKind kind) {
    	super(id, name, kind);
    }

    public LinkedComponent(String id, String name, ComponentKind kind,
            int capabilities) {
        super(id, name, kind, capabilities);
    }
    
    @Override
    public Cell getProductFamily() {
        return Cell.STANDARD;
    }
    
    @Override
    public boolean isLinked() {
        return true;
    }
    
	@Override
	public final Interface getInterface() {
		// The interface comes from the component's property values, and the callers here check the
		// result for null.
		return (Interface) getValue(ComponentProperties.interfaceKey(), Interface.class);
	}

	protected final boolean hasActiveInterface() {
		Interface i = getInterface();
		// True only when an interface is set and that interface reports itself active.
		return i != null && i.isActive();
	}

	/**
	 * Set the interface to communicate to.
	 * @param i The interface.
	 */
	@Override
	public final void assignInterface(Interface i) {
		setValue(ComponentProperties.interfaceKey(), i);
	}

	/**
	 * This implementation does nothing.
	 */
	@Override
	public void onDetach() {
	}

	@Override
	public void handle(Event event) {
	}

	@Override
	protected void initialize() {
		// Registers this component with its interface, if one is set; otherwise nothing happens.
		Interface i = getInterface();
		if (i != null) {
			i.addComponent(this);
		}
	}

	protected void onPropertyChanged(PropertyDefinition property, Object value) {
		if (property.isInterfaceKey()) {
	        // Interface-key changes take effect only once the component is started. Before that,
	        // only the superclass is told.
	        if (isStarted()) {
	        	Interface n = (Interface) value;
	        	Interface o = getInterface();
	        	// Nothing is moved when the new value is the same instance that getInterface
	        	// returns.
	        	if (n != o) {
	        		if (n != null) {
	        		    n.removeComponent(this);
	        		}
	        		if (o != null) {
	                    o.addComponent(this);
	        		}
	        	}
	        }
		} else if (property.isAddress() && isStarted()) {
		    // After start, an address change is passed to the current interface through
		    // updateAddress so the interface can update its record of this component.
		    Interface i = getInterface();
		    if (i != null) {
		        i.updateAddress(this, (DeviceAddress) value);
		    }
		}
		super.propertyChanged(property, value);
	}

	@Override
	public void dispose() {
		// Leaves the interface's component list before the superclass disposes the component.
		Interface i = getInterface();
		if (i != null) {
			i.removeComponent(this);
		}
		super.dispose();
	}
	
	@Override
	protected void propertyChanged(PropertyKind property, Object value) {
		onPropertyChanged((PropertyDefinition) property, value);
	}
    
}
