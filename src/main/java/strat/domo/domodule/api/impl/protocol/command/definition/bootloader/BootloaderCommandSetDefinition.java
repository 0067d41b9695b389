/*
 * Ties the bootloader command and parameter enums to command set id 0x01 and maps wire ids back to
 * their constants. Constructing it registers the instance with both enums. A later construction
 * would replace that shared reference.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.bootloader;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

@Singleton
public class BootloaderCommandSetDefinition implements
        CommandSetDefinition<BootloaderCommandDefinition, BootloaderCommandParameterDefinition> {

    /**
     * Public, so it can be read without an instance.
     */
    public static final byte COMMAND_SET_ID = (byte) 0x01;

    @Inject
    public BootloaderCommandSetDefinition() {
        BootloaderCommandDefinition.initCommandSetDefinition(this);
        BootloaderCommandParameterDefinition.initCommandSetDefinition(this);
    }

    @Override
    public byte getCommandSetId() {
        return COMMAND_SET_ID;
    }

    @Override
    public String getName() {
        return "BootloaderCommandSet";
    }

    @Override
    public Set<BootloaderCommandDefinition> getCommandDefinitions() {
        // Each call builds a new set of all six commands, so changes to it do not reach the enum.
        return Sets.newHashSet(BootloaderCommandDefinition.values());
    }

    @Override
    public Set<BootloaderCommandParameterDefinition> getCommandParameterDefinitions() {
        return Sets.newHashSet(BootloaderCommandParameterDefinition.values());
    }

    /**
     * Linear scan that returns the first matching constant or null. (byte)0x83 gives
     * FIRMWARE_DATA, and 0x02 gives null because no bootloader command uses it.
     */
    @Override
    public BootloaderCommandDefinition getCommandDefinitionFromId(byte commandId) {
        BootloaderCommandDefinition result = null;

        for (BootloaderCommandDefinition bootloaderCommandDefinition : BootloaderCommandDefinition.values()) {
            if (bootloaderCommandDefinition.getCommandId() == commandId) {
                result = bootloaderCommandDefinition;
                break;
            }
        }

        return result;
    }

    @Override
    public BootloaderCommandParameterDefinition getParameterDefinitionFromId(byte parameterId) {
        BootloaderCommandParameterDefinition result = null;

        // Same scan for parameters: 0x03 gives BLOCK_DATA, and an id outside the six gives null.
        for (BootloaderCommandParameterDefinition bootloaderCommandParameterDefinition : BootloaderCommandParameterDefinition.values()) {
            if (bootloaderCommandParameterDefinition.getParameterId() == parameterId) {
                result = bootloaderCommandParameterDefinition;
                break;
            }
        }

        return result;
    }
}
