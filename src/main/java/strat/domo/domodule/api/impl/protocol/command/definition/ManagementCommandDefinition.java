/*
 * Lists the commands of the management command set, each with a one-byte id, a type and the
 * parameters it declares. The owning set and parameter lookups are delegated to the
 * ManagementCommandSetDefinition singleton.
 */
package strat.domo.domodule.api.impl.protocol.command.definition;

import com.google.common.collect.Sets;

import java.util.Set;

import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum ManagementCommandDefinition implements CommandDefinition {

	GET_DOMODULE_METADATA((byte) 0x00, CommandType.REQUEST),
	RESET((byte) 0x01, CommandType.REQUEST),
	SET_DOMODULE_METADATA((byte) 0x02, CommandType.REQUEST, ManagementCommandParameterDefinition.DEVICE_NAME),
	/**
	 * Command ids must stay unique, because getCommandDefinitionFromId returns the first constant
	 * whose id matches.
	 */
	DOMODULE_METADATA((byte) 0x55, CommandType.RESPONSE, 
			ManagementCommandParameterDefinition.DEVICE_NAME, 
			ManagementCommandParameterDefinition.DEVICE_MODEL,
			ManagementCommandParameterDefinition.FIRMWARE_ID,
			ManagementCommandParameterDefinition.FIRMWARE_NAME,
			ManagementCommandParameterDefinition.FIRMWARE_VERSION),
	DISCOVER((byte) 0xAA, CommandType.NOTIFICATION),
	DISCOVERY_NOTIFICATION((byte) 0xAB, CommandType.NOTIFICATION)
	;

	private byte id;
	private CommandType type;
	private Set<ManagementCommandParameterDefinition> parameterDefinitions;
	
	private ManagementCommandDefinition(byte id, CommandType type, ManagementCommandParameterDefinition... parameters) {
		this.id = id;
		this.type = type;
		// With no parameters passed, the varargs array is empty and the command gets an empty set.
		this.parameterDefinitions = Sets.newHashSet(parameters);
	}
	
	@Override
	public byte getCommandId() {
		return id;
	}

	@Override
	public CommandType getCommandType() {
		return type;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public CommandSetDefinition<ManagementCommandDefinition, ManagementCommandParameterDefinition> getCommandSetDefinition() {
		return ManagementCommandSetDefinition.getInstance();
	}

	@Override
	public Set<? extends CommandParameterDefinition> getCommandParameterDefinitions() {
		return parameterDefinitions;
	}

	/**
	 * The lookup covers every parameter of the set, not only this command's own parameters; for
	 * example, RESET still returns FIRMWARE_ID for id 0x02.
	 */
	@Override
	public CommandParameterDefinition getParameterDefinitionWithId(byte parameterId) {
		return getCommandSetDefinition().getParameterDefinitionFromId(parameterId);
	}

}
