/*
 * Lists the parameters that actuator commands carry, each with a one-byte id, and keeps the owning
 * set definition in a static field that ActuatorCommandSetDefinition's constructor fills in.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.actuator;

import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum ActuatorCommandParameterDefinition implements CommandParameterDefinition {

    ACTUATOR_INDEX((byte)0x0),
    TOP((byte)0x01),
    BOTTOM((byte)0x02),
    LEFT((byte)0x03),
    RIGHT((byte)0x04),

    /**
     * Written as 0xFF but stored as the signed byte -1. Lookups compare bytes, so passing
     * (byte)0xFF still finds END.
     */
    END((byte)0xFF);

    /**
     * Null until the set definition is constructed.
     */
    private static ActuatorCommandSetDefinition commandSetDefinition;

    private byte id;

    ActuatorCommandParameterDefinition(byte id) {
        this.id = id;
    }


    @Override
    public byte getParameterId() {
        return id;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public CommandSetDefinition<ActuatorCommandDefinition, ActuatorCommandParameterDefinition> getCommandSetDefinition() {
        return commandSetDefinition;
    }

    public static void initCommandSetDefinition(ActuatorCommandSetDefinition commandSetDefinition) {
        ActuatorCommandParameterDefinition.commandSetDefinition = commandSetDefinition;
    }
}
