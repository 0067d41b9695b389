/*
 * Describes a command parameter by byte id and name, linked to its owning command set.
 */
package strat.domo.domodule.api.protocol.command.definition;

public interface CommandParameterDefinition {

    byte getParameterId();

    String getName();

    CommandSetDefinition<? extends CommandDefinition, ? extends CommandParameterDefinition> getCommandSetDefinition();

}
