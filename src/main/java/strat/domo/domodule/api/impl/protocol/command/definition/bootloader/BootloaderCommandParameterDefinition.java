/*
 * Lists the parameters bootloader commands carry, each with a one-byte id, and holds the owning
 * set definition in a static field that BootloaderCommandSetDefinition's constructor fills in.
 */
package strat.domo.domodule.api.impl.protocol.command.definition.bootloader;

import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public enum BootloaderCommandParameterDefinition implements CommandParameterDefinition {

    FILENAME((byte)0x00),
    METADATA((byte)0x01),
    BLOCK_ID((byte)0x02),
    BLOCK_DATA((byte)0x03),
    IS_LAST_BLOCK((byte)0x04),

    /**
     * 0xFF is stored as the signed byte -1, but the byte-to-byte comparison in the lookup still
     * matches (byte)0xFF.
     */
    END((byte)0xFF);

    /**
     * Public so other code can share the value; nothing in this enum reads it.
     */
    public static final int FIRMWARE_BLOCK_DATA_SIZE = 128;

    private static BootloaderCommandSetDefinition commandSetDefinition;

    private byte id;

    BootloaderCommandParameterDefinition(byte id) {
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
    public CommandSetDefinition<BootloaderCommandDefinition, BootloaderCommandParameterDefinition> getCommandSetDefinition() {
        return commandSetDefinition;
    }

    public static void initCommandSetDefinition(BootloaderCommandSetDefinition commandSetDefinition) {
        BootloaderCommandParameterDefinition.commandSetDefinition = commandSetDefinition;
    }
}
