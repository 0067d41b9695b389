/*
 * Ties the actuator command and parameter enums to command set id 0x03 and resolves wire ids back
 * to enum constants. Building it registers the instance with both enums. Their set-definition
 * getters return null until that happens.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.actuator;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

@Singleton
public class ActuatorCommandSetDefinition implements
        CommandSetDefinition<ActuatorCommandDefinition, ActuatorCommandParameterDefinition> {

    /**
     * Declared as an int, but the constant 3 fits in a byte, so getCommandSetId may return it
     * without a cast.
     */
    private static final int COMMAND_SET_ID = 0x03;

    @Inject
    public ActuatorCommandSetDefinition() {
        ActuatorCommandDefinition.initCommandSetDefinition(this);
        ActuatorCommandParameterDefinition.initCommandSetDefinition(this);
    }

    @Override
    public byte getCommandSetId() {
        return COMMAND_SET_ID;
    }

    @Override
    public String getName() {
        return "ActuatorCommandSetDefinition";
    }

    @Override
    public Set<ActuatorCommandDefinition> getCommandDefinitions() {
        // Builds a new set on each call, so callers may change it without touching the enum.
        return Sets.newHashSet(ActuatorCommandDefinition.values());
    }

    @Override
    public Set<ActuatorCommandParameterDefinition> getCommandParameterDefinitions() {
        return Sets.newHashSet(ActuatorCommandParameterDefinition.values());
    }

    /**
     * Scans the constants in declaration order and returns the first with the given id, or null
     * when none matches. (byte)0x56 gives STOPPED, while 0x03 gives null.
     */
    @Override
    public ActuatorCommandDefinition getCommandDefinitionFromId(byte commandId) {
        ActuatorCommandDefinition result = null;

        for (ActuatorCommandDefinition actuatorCommandDefinition : ActuatorCommandDefinition.values()) {
            if (actuatorCommandDefinition.getCommandId() == commandId) {
                result = actuatorCommandDefinition;
                break;
            }
        }

        return result;
    }

    @Override
    public ActuatorCommandParameterDefinition getParameterDefinitionFromId(byte parameterId) {
        ActuatorCommandParameterDefinition result = null;

        // Same scan for parameters: 0x02 gives BOTTOM.
        for (ActuatorCommandParameterDefinition actuatorCommandParameterDefinition : ActuatorCommandParameterDefinition.values()) {
            if (actuatorCommandParameterDefinition.getParameterId() == parameterId) {
                result = actuatorCommandParameterDefinition;
                break;
            }
        }

        return result;
    }
}
