/*
 * Declares a Domodule that can send commands, with four overloads that combine optional parameters
 * and an optional response callback; each may throw IOException.
 */
package strat.domo.domodule.api.protocol.command;

import java.io.IOException;
import java.util.List;

import strat.domo.domodule.api.domodule.Domodule;
import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;

public interface CommandDomodule extends Domodule {
    void sendCommand(CommandDefinition commandDefinition) throws IOException;
    void sendCommand(CommandDefinition commandDefinition, List<CommandParameter> parameters) throws IOException;
    void sendCommand(CommandDefinition commandDefinition, CommandResponseCallback responseCallback) throws IOException;
    /**
     * Most general form: the shorter overloads leave out the parameter list, the callback, or
     * both.
     */
    void sendCommand(CommandDefinition commandDefinition, List<CommandParameter> parameters, CommandResponseCallback responseCallback) throws IOException;
}
