/*
 * Checks parsing of raw frames into command messages. A well-formed metadata answer is read up to
 * its END marker, and each malformed payload in a shared list raises ProtocolParsingException. The
 * helpers commandSets and frame are static and package-visible, so CommandProtocolManagerTest
 * builds the same factory and frames.
 */
package strat.domo.domodule.api.impl.protocol.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.CorruptedDataException;
import strat.domo.domodule.api.impl.protocol.command.definition.actuator.ActuatorCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.bootloader.BootloaderCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandParameterDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.management.ManagementCommandSetDefinition;
import strat.domo.domodule.api.impl.protocol.command.definition.sensor.SensorCommandSetDefinition;
import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.ProtocolParsingException;
import strat.domo.domodule.api.protocol.command.CommandDomoduleMessage;
import strat.domo.domodule.api.protocol.command.definition.CommandSetDefinition;

public class CommandDomoduleMessageFactoryImplTest {

    static final DomoduleId DEVICE = new DomoduleId("0a0b0c0d0e0f");

    /** A DOMODULE_METADATA answer, transaction 200: name "lamp", firmware version 0x0102, END, then bytes past END. */
    static final int[] METADATA_PAYLOAD = { 0x00, 0x55, 200, 0x01, 4, 'l', 'a', 'm', 'p', 0x04, 2, 0x01, 0x02, 0xFF, 0, 0x33 };

    /**
     * The same four command sets the example wires, as a new mutable set on each call.
     */
    static Set<CommandSetDefinition<?, ?>> commandSets() {
        return new HashSet<CommandSetDefinition<?, ?>>(Arrays.<CommandSetDefinition<?, ?>> asList(new ManagementCommandSetDefinition(),
                new SensorCommandSetDefinition(), new ActuatorCommandSetDefinition(), new BootloaderCommandSetDefinition()));
    }

    /** A frame from DEVICE to the server. */
    static DomoduleMessage frame(int protocolId, int... payload) throws CorruptedDataException {
        // Thirteen header bytes come first: the sender id in bytes 0 to 5, the protocol id in byte
        // 12, and zero elsewhere. The payload follows from byte 13.
        byte[] raw = new byte[13 + payload.length];
        System.arraycopy(DEVICE.getDomoduleId(), 0, raw, 0, 6);
        raw[12] = (byte) protocolId;
        for (int i = 0; i < payload.length; i++) {
            // Payload values are ints so bytes above 0x7F, such as 0xFF, can be written without
            // casts; the cast keeps the low eight bits.
            raw[13 + i] = (byte) payload[i];
        }
        return new DomoduleMessage(raw);
    }

    static void assertMetadataAnswer(CommandDomoduleMessage message) {
        assertEquals(DEVICE, message.getSrcDomoduleId());
        assertSame(ManagementCommandDefinition.DOMODULE_METADATA, message.getCommand());
        assertEquals(0, message.getCommandSet().getCommandSetId());
        // 200 lies outside the signed byte range, where it would be -56, so reading back 200 shows
        // the transaction byte is read unsigned.
        assertEquals(200, message.getTransactionId());
        assertEquals("lamp", message.getParameterValueAsString(ManagementCommandParameterDefinition.DOMODULE_NAME));
        // Read as an unsigned short, the firmware version must come back as 0x0102, that is 258.
        assertEquals(0x0102, message.getParameter(ManagementCommandParameterDefinition.FIRMWARE_VERSION).getValueAsUnsignedShort());
        // Pins the list to exactly three parameters, so anything taken from the bytes after END
        // fails here.
        assertEquals(3, message.getParameters().size());
    }

    private CommandDomoduleMessageFactoryImpl factory = new CommandDomoduleMessageFactoryImpl(commandSets());

    @Test
    public void parsesACommandFrameUpToEnd() throws Exception {
        // Protocol id 0 is the one CommandProtocolManagerTest shows being parsed as commands.
        assertMetadataAnswer(factory.getCommandDomoduleMessage(frame(0, METADATA_PAYLOAD)));
    }

    /** Frames that both parsers reject. */
    static List<DomoduleMessage> malformedFrames() throws CorruptedDataException {
        return Arrays.asList(
                frame(0, 0x00, 0x55),                  // shorter than set, command and transaction
                frame(0, 0x09, 0x55, 1),               // unknown set
                frame(0, 0x00, 0x42, 1),               // unknown command
                frame(0, 0x00, 0x55, 1, 0x01),         // no value length
                frame(0, 0x00, 0x55, 1, 0x01, 5, 'a'), // value length past the end
                frame(0, 0x00, 0x55, 1, 0x33, 0));      // unknown parameter
    }

    @Test
    public void rejectsMalformedPayloads() throws Exception {
        for (DomoduleMessage message : malformedFrames()) {
            // Every frame in the list must throw; any frame that parses fails the test.
            assertThrows(ProtocolParsingException.class, () -> factory.getCommandDomoduleMessage(message));
        }
    }
}
