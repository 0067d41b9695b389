/*
 * Groups commands and parameters under a command-set byte id; the type parameters let
 * implementations return their own concrete definition types from lookups.
 */
package strat.domo.domodule.api.protocol.command.definition;

import java.util.Set;

public interface CommandSetDefinition<C extends CommandDefinition, P extends CommandParameterDefinition> {

    byte getCommandSetId();

    String getName();

    Set<C> getCommandDefinitions();

    Set<P> getCommandParameterDefinitions();

    C getCommandDefinitionFromId(byte commandId);

    P getParameterDefinitionFromId(byte parameterId);

}
