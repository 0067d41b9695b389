/*
 * Checks the payload that CommandDomoduleMessage writes and its parameter lookups. The asserted
 * layout is command set id, command id and a one-byte transaction id. Then comes an id, a length
 * byte and the value for each parameter, and a final 0xFF, 0 pair. Lookups by definition return
 * the first match, all matches in order, or null and an empty list when nothing matches.
 */
package strat.domo.domodule.api.protocol.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandSetDefinition;

public class CommandDomoduleMessageTest {

    private static final DomoduleId DEVICE = new DomoduleId("0a0b0c0d0e0f");

    private ManagementCommandSetDefinition management = new ManagementCommandSetDefinition();

    /**
     * The set is taken from the command itself, so set and command always agree.
     */
    private CommandDomoduleMessage message(ManagementCommandDefinition command, int transactionId) {
        CommandDomoduleMessage message = new CommandDomoduleMessage(DomoduleId.SERVER_DOMODULE_ID, DEVICE, transactionId);
        message.setCommandSet(command.getCommandSetDefinition());
        message.setCommand(command);
        return message;
    }

    private static byte[] payload(byte[] frame) {
        // Offset 13 skips the source id, the destination id and the protocol byte.
        return Arrays.copyOfRange(frame, 13, frame.length);
    }

    @Test
    public void writesSetCommandTransactionParametersAndOneEnd() {
        CommandDomoduleMessage message = message(ManagementCommandDefinition.SET_DOMODULE_METADATA, 200);
        message.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.DOMODULE_NAME, "hall"));
        message.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.END));
        message.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.FIRMWARE_ID, new byte[] { 0x12, 0x34 }));

        byte[] frame = message.toByteArray();

        // Command messages are written with protocol id 0.
        assertEquals(0, frame[12]);
        // END was added between the two parameters, yet it is not written there: FIRMWARE_ID
        // (0x02, length 2) still follows DOMODULE_NAME (0x01, length 4, "hall"). A single 0xFF, 0
        // pair closes the list. The transaction id 200 fits in one byte as 0xC8.
        assertArrayEquals(new byte[] { 0x00, 0x02, (byte) 200, 0x01, 4, 'h', 'a', 'l', 'l', 0x02, 2, 0x12, 0x34, (byte) 0xFF, 0 },
                payload(frame));
        // With no parameters at all, the closing 0xFF, 0 pair is still written after set 0,
        // command 0 and transaction 7.
        assertArrayEquals(new byte[] { 0x00, 0x00, 7, (byte) 0xFF, 0 },
                payload(message(ManagementCommandDefinition.GET_DOMODULE_METADATA, 7).toByteArray()));
    }

    @Test
    public void looksUpParametersByDefinition() {
        CommandDomoduleMessage message = message(ManagementCommandDefinition.DOMODULE_METADATA, 1);
        message.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.DOMODULE_NAME, "hall"));
        message.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.FIRMWARE_ID, new byte[] { 0x12, 0x34 }));
        message.getParameters().add(new CommandParameter(ManagementCommandParameterDefinition.DOMODULE_NAME, "desk"));

        // With DOMODULE_NAME present twice, the single-value getter gives the first one added.
        assertEquals("hall", message.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_NAME));
        // The plural getter returns every match in insertion order.
        assertEquals(Arrays.asList("hall", "desk"), message.getParameterValuesAsString(ManagementCommandParameterDefinition.DOMODULE_NAME));
        // Hex is lowercase with no separators: bytes 0x12, 0x34 give "1234".
        assertEquals("1234", message.getParameterValueAsHexaString(ManagementCommandParameterDefinition.FIRMWARE_ID));
        assertEquals(2, message.getParameterValues(ManagementCommandParameterDefinition.DOMODULE_NAME).size());
        // An absent parameter gives null from the single-value getter, but an empty list, not
        // null, from the plural getters.
        assertNull(message.getParameterValue(ManagementCommandParameterDefinition.FIRMWARE_NAME));
        assertEquals(0, message.getParameterValuesAsHexaString(ManagementCommandParameterDefinition.FIRMWARE_NAME).size());
    }
}
