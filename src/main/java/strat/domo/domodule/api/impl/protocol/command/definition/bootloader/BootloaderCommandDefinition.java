/*
 * Lists the bootloader protocol's commands, two requests and four responses, each with a one-byte
 * id and the parameters it carries. The owning BootloaderCommandSetDefinition sits in a static
 * field set by that class's constructor. Parameter lookups by id are passed on to it, so both
 * set-definition methods need that instance to exist first.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.bootloader;

import com.google.common.collect.Sets;

import java.util.Set;

import strat.domo.domodule.api.protocol.command.definition.CommandDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

import static strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandParameterDefinition.BLOCK_DATA;
import static strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandParameterDefinition.BLOCK_ID;
import static strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandParameterDefinition.FILENAME;
import static strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandParameterDefinition.IS_LAST_BLOCK;
import static strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandParameterDefinition.METADATA;
import static strat.domo.domodule.api.protocol.command.definition.CommandDefinition.CommandType.REQUEST;
import static strat.domo.domodule.api.protocol.command.definition.CommandDefinition.CommandType.RESPONSE;

public enum BootloaderCommandDefinition implements CommandDefinition {

    /**
     * Requests use ids 0x0 and 0x1, and responses use 0x80 to 0x83. Ids must stay distinct, since
     * lookup by id returns the first match.
     */
    FIND_FIRMWARE((byte)0x0, REQUEST, METADATA),
    GET_FIRMWARE_DATA((byte)0x1, REQUEST, FILENAME, BLOCK_ID),
    FIRMWARE_FOUND((byte)0x80,  RESPONSE, FILENAME, METADATA),
    /**
     * Takes no parameters, so its parameter set is empty.
     */
    NO_FIRMWARE_FOUND((byte)0x81,  RESPONSE),
    NO_FIRMWARE_UPDATE((byte)0x82,  RESPONSE),
    FIRMWARE_DATA((byte)0x83,  RESPONSE, BLOCK_ID, BLOCK_DATA, IS_LAST_BLOCK);

    /**
     * Shared by all constants; null until initCommandSetDefinition runs.
     */
    private static BootloaderCommandSetDefinition commandSetDefinition;

    private byte id;
    private CommandType type;
    private Set<BootloaderCommandParameterDefinition> parameterDefinitions;

    BootloaderCommandDefinition(byte id, CommandType type, BootloaderCommandParameterDefinition... parameters) {
        this.id = id;
        this.type = type;

        // The HashSet keeps no order, so FIRMWARE_DATA's BLOCK_ID, BLOCK_DATA and IS_LAST_BLOCK
        // may iterate in any order.
        this.parameterDefinitions = Sets.newHashSet(parameters);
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
    public CommandSetDefinition<BootloaderCommandDefinition, BootloaderCommandParameterDefinition> getCommandSetDefinition() {
        return commandSetDefinition;
    }

    @Override
    public Set<? extends CommandParameterDefinition> getCommandParameterDefinitions() {
        return parameterDefinitions;
    }

    /**
     * Looks across every parameter of the set, so FIND_FIRMWARE asked for 0x04 returns
     * IS_LAST_BLOCK even though it does not carry it.
     */
    @Override
    public CommandParameterDefinition getParameterDefinitionWithId(byte parameterId) {
        return getCommandSetDefinition().getParameterDefinitionFromId(parameterId);
    }

    public static void initCommandSetDefinition(BootloaderCommandSetDefinition commandSetDefinition) {
        BootloaderCommandDefinition.commandSetDefinition = commandSetDefinition;
    }
}
