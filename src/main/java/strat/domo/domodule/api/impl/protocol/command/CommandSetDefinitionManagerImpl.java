/*
 * Holds the injected set of command set definitions and resolves one by its id. getCommandSets
 * returns the injected set itself, not a copy. getCommandSetFromId scans it linearly and returns
 * the first match in iteration order, or null when no id matches.
 */
package strat.domo.domodule.api.impl.protocol.command;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import strat.domo.domodule.api.protocol.command.CommandSetDefinitionManager;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

@Singleton
public class CommandSetDefinitionManagerImpl implements CommandSetDefinitionManager
{
	private Set<CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition>> commandSets;
	
	@Inject
	public CommandSetDefinitionManagerImpl(Set<CommandSetDefinition<?, ?>> commandSets)
	{
		super();
		this.commandSets = commandSets;
	}

	@Override
	public Set<CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition>> getCommandSets()
	{
		return this.commandSets;
	}

	@Override
	public CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition> getCommandSetFromId(byte commandSetId)
	{
		CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition> result = null;
		// This is the same lookup as CommandProtocolMessageFactory's private helper. With
		// duplicate ids, the result depends on the set's iteration order.
		for (CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition> commandSetDefinition : this.commandSets)
		{
			if (commandSetDefinition.getCommandSetId() == commandSetId)
			{
				result = commandSetDefinition;
				break;
			}
		}
		return result;
	}

}
