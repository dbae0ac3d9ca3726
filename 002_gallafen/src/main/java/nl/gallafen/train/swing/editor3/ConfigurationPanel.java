package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.ConfigVariable;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.util.Checks;

/**
 * Configuration editor of a vehicle: the configuration variables page, the protocols whose
 * decoders have such variables and the variables the current decoder has.
 */
public final class ConfigurationPanel {
	/** Settings key of the table columns. */
	private static final String CONFIGURATION_KEY = "configuration";

	/** Page that shows and edits the variables. */
	private final DecoderConfig page;

	/** Variables the current decoder has, of those the page offers. */
	private final Set<ConfigVariable> availableVariables = EnumSet.noneOf(ConfigVariable.class);

	/** Protocols whose decoders have configuration variables. */
	private final Set<ProtocolType> protocols = EnumSet.noneOf(ProtocolType.class);

	/** Listeners added through this panel, removed again by dispose. */
	private final List<ChangeListener> listeners = new ArrayList<>();

	/**
	 * Create panel.
	 * 
	 * @param variables variables this editor offers
	 */
	public ConfigurationPanel(final ConfigVariable... variables) {
		page = new DecoderConfig(variables);
	}

	/**
	 * Set the protocols whose decoders have configuration variables.
	 * 
	 */
	public void setProtocols(final ProtocolType... protocols) {
		this.protocols.clear();
		this.protocols.addAll(Arrays.asList(protocols));
	}

	/**
	 * Test whether decoders of a protocol have configuration variables.
	 * 
	 * @return true when the protocol was set with {@link #setProtocols(ProtocolType...)}
	 */
	public boolean isSupported(final ProtocolType protocol) {
		return protocols.contains(protocol);
	}

	/**
	 * Set the variables the current decoder has; only those this editor offers are kept.
	 * 
	 * @param available variables of the decoder
	 */
	public void setAvailableVariables(final Collection<ConfigVariable> available) {
		availableVariables.clear();
		final List<ConfigVariable> offered = Arrays.asList(page.getVariables());
		for (final ConfigVariable variable : available) {
			if (offered.contains(variable)) {
				availableVariables.add(variable);
			}
		}
	}

	/**
	 * Test whether the current decoder has a variable.
	 * 
	 * @return true when offered and available
	 */
	public boolean isAvailable(final ConfigVariable variable) {
		return availableVariables.contains(variable);
	}

	/**
	 * Return the configuration shown.
	 * 
	 */
	public ParameterList getConfiguration() {
		return page.getValue();
	}

	/**
	 * Show a configuration.
	 * 
	 * @param configuration configuration, null for none
	 */
	public void setConfiguration(final ParameterList configuration) {
		page.setValue(configuration);
	}

	/**
	 * Clear all.
	 */
	public void clear() {
		page.reset();
	}

	/**
	 * Enable/disable.
	 * 
	 * @param enable true to enable
	 */
	public void setEnabled(final boolean enable) {
		page.setEditable(enable);
	}

	public JComponent getComponent() {
		return page.getPanel();
	}

	public void addChangeListener(final ChangeListener listener) {
		listeners.add(listener);
		page.addChangeListener(listener);
	}

	/**
	 * Restore the table state from a node.
	 * 
	 * @param node node, null to keep the defaults
	 */
	public void applyNode(final ConfigElement node) {
		if (node != null) {
			ViewState.restoreColumnWidths(page.getTable(), node.getChild(CONFIGURATION_KEY, false));
		}
	}

	/**
	 * Store the table state in a node.
	 * 
	 */
	public void writeNode(final ConfigElement node) {
		Checks.requireNonNull(node, "node");
		ViewState.saveColumns(page.getTable(), node.getChild(CONFIGURATION_KEY, true));
	}

	/**
	 * Remove the listeners added through this panel.
	 */
	public void dispose() {
		for (final ChangeListener listener : listeners) {
			page.removeChangeListener(listener);
		}
		listeners.clear();
	}
}
