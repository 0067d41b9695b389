/*
 * A lazily created singleton describing command set 0x00. Commands and parameters are found by a
 * linear scan of the enum values, and null is returned when no id matches. The definition getters
 * build a new HashSet on each call.
 */
package strat.domo.domodule.api.impl.protocol.command.definition;

import com.google.common.collect.Sets;

import java.util.Set;

import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public class ManagementCommandSetDefinition implements 
		CommandSetDefinition<ManagementCommandDefinition, ManagementCommandParameterDefinition> {
	
	private static ManagementCommandSetDefinition instance;
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ManagementCommandSetDefinition getInstance() {
		if (instance == null) {
			instance = new ManagementCommandSetDefinition();
		}
		return instance;
	}

	private ManagementCommandSetDefinition() {
	}
	
	@Override
	public byte getCommandSetId() {
		// Matched against byte 0 of a command payload.
		return (byte) 0x00;
	}

	@Override
	public String getName() {
		return "ManagementCommandSet";
	}

	@Override
	public Set<ManagementCommandDefinition> getCommandDefinitions() {
		// A fresh set on each call, so a caller that changes it affects only its own copy.
		return Sets.newHashSet(ManagementCommandDefinition.values());
	}

	@Override
	public Set<ManagementCommandParameterDefinition> getCommandParameterDefinitions() {
		return Sets.newHashSet(ManagementCommandParameterDefinition.values());
	}

	@Override
	public ManagementCommandDefinition getCommandDefinitionFromId(byte commandId) {
		// Null when no command has this id; the factory reports that as a
		// ProtocolParsingException.
		ManagementCommandDefinition result = null;
		for (ManagementCommandDefinition managementCommandDefinition : ManagementCommandDefinition.values()) {
			if (managementCommandDefinition.getCommandId() == commandId) {
				result = managementCommandDefinition;
				break;
			}
		}
		return result;
	}

	@Override
	public ManagementCommandParameterDefinition getParameterDefinitionFromId(byte parameterId) {
		// Null when no parameter has this id, which the factory also reports as a parsing error.
		ManagementCommandParameterDefinition result = null;
		for (ManagementCommandParameterDefinition managementCommandParameterDefinition : ManagementCommandParameterDefinition.values()) {
			if (managementCommandParameterDefinition.getParameterId() == parameterId) {
				result = managementCommandParameterDefinition;
				break;
			}
		}
		return result;
	}

}
