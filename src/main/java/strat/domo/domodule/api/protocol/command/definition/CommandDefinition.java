/*
 * Describes a command by byte id, kind, owning command set, name and parameter definitions.
 */
package strat.domo.domodule.api.protocol.command.definition;

import java.util.Set;

public interface CommandDefinition {

    byte getCommandId();

    CommandType getCommandType();

    CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition> getCommandSetDefinition();

    String getName();

    Set<? extends CommandParameterDefinition> getCommandParameterDefinitions();

    /**
     * Looks up one of this command's parameters by its byte id.
     */
    CommandParameterDefinition getParameterDefinitionWithId(byte parameterId);

    enum CommandType {
        REQUEST,
        RESPONSE,
        NOTIFICATION,
    }

}
