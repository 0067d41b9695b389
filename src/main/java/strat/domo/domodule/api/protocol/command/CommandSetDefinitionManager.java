/*
 * Gives access to the known command set definitions, both as a whole and by the one-byte command
 * set id that CommandDomoduleMessage writes as the first payload byte.
 */
package strat.domo.domodule.api.protocol.command;

import java.util.Set;

import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public interface CommandSetDefinitionManager {
	public Set<CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition>> getCommandSets();
	/**
	 * The key is compared with the byte returned by a definition's getCommandSetId.
	 */
	public CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition> getCommandSetFromId(byte commandSetId);
}
