/*
 * Lists the actuator protocol's commands, each with a one-byte id, a request, response or
 * notification type and the parameters it carries. The owning ActuatorCommandSetDefinition is held
 * in one static field that its constructor fills in. getCommandSetDefinition and
 * getParameterDefinitionWithId therefore only work after that set definition has been built.
 * Parameter lookups by id are passed on to the set definition.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.actuator;

import com.google.common.collect.Sets;

import java.util.Set;

import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

import static strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandParameterDefinition.ACTUATOR_INDEX;
import static strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandParameterDefinition.BOTTOM;
import static strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandParameterDefinition.LEFT;
import static strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandParameterDefinition.RIGHT;
import static strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandParameterDefinition.TOP;
import static strat.domo.domodule.api.protocol.command.definition.CommandDefinition.CommandType.NOTIFICATION;
import static strat.domo.domodule.api.protocol.command.definition.CommandDefinition.CommandType.REQUEST;
import static strat.domo.domodule.api.protocol.command.definition.CommandDefinition.CommandType.RESPONSE;

public enum ActuatorCommandDefinition implements CommandDefinition {

    /**
     * Request ids run from 0x0 to 0x2, responses from 0x55 to 0x57 and notifications from 0xAA to
     * 0xAC. Ids must stay distinct, because the set's lookup returns the first constant whose id
     * matches.
     */
    MOVE((byte)0x0, REQUEST, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT),
    STOP((byte)0x1, REQUEST, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT),
    GET_POSITION((byte)0x2, REQUEST, ACTUATOR_INDEX),

    STARTED((byte)0x55, RESPONSE, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT),
    STOPPED((byte)0x56, RESPONSE, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT),
    POSITION((byte)0x57, RESPONSE, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT),

    STARTED_NOTIFICATION((byte)0xAA, NOTIFICATION, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT),
    STOPPED_NOTIFICATION((byte)0xAB, NOTIFICATION, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT),
    POSITION_NOTIFICATION((byte)0xAC, NOTIFICATION, ACTUATOR_INDEX, TOP, BOTTOM, LEFT, RIGHT);

    /**
     * Shared by every constant, and null until ActuatorCommandSetDefinition's constructor calls
     * initCommandSetDefinition.
     */
    private static ActuatorCommandSetDefinition commandSetDefinition;

    private byte id;
    private CommandType type;
    private Set<ActuatorCommandParameterDefinition> parameters;

    ActuatorCommandDefinition(byte id, CommandType type, ActuatorCommandParameterDefinition... parameters) {
        this.id = id;
        this.type = type;

        // Copying the varargs into a HashSet drops their order and folds duplicates, so MOVE's
        // five parameters form an unordered set.
        this.parameters = Sets.newHashSet(parameters);
    }


    @Override
    public byte getCommandId() {
        return id;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public CommandType getCommandType() {
        return type;
    }

    @Override
    public CommandSetDefinition<ActuatorCommandDefinition, ActuatorCommandParameterDefinition> getCommandSetDefinition() {
        return commandSetDefinition;
    }

    @Override
    public Set<? extends CommandParameterDefinition> getCommandParameterDefinitions() {
        return parameters;
    }

    /**
     * Searches all parameters of the set, not just this command's, so GET_POSITION asked for 0x01
     * still gets TOP.
     */
    @Override
    public CommandParameterDefinition getParameterDefinitionWithId(byte parameterId) {
        return getCommandSetDefinition().getParameterDefinitionFromId(parameterId);
    }

    /**
     * Calling this again replaces the shared reference for every constant.
     */
    public static void initCommandSetDefinition(ActuatorCommandSetDefinition commandSetDefinition) {
        ActuatorCommandDefinition.commandSetDefinition = commandSetDefinition;
    }
}
