/*
 * Checks that each typed CommandParameter constructor stores its value big-endian and that the
 * matching getter reads it back. It covers signed and unsigned reads of the same bytes, strings in
 * the default and an explicit charset, hex output, and a parameter with no value.
 */
package strat.domo.domodule.api.protocol.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import strat.domo.domodule.api.impl.protocol.command.definition.sensor.SensorCommandParameterDefinition;

public class CommandParameterTest {

    private static final SensorCommandParameterDefinition VALUE = SensorCommandParameterDefinition.VALUE;

    @Test
    public void typedValuesReadBackBigEndian() {
        assertEquals(-2, new CommandParameter(VALUE, (byte) -2).getValueAsByte());
        // The byte -2 is stored as 0xFE, so the unsigned read gives 254.
        assertEquals(254, new CommandParameter(VALUE, (byte) -2).getValueAsUnsignedByte());
        // Big-endian: 0x0102 is stored as 0x01 then 0x02.
        assertArrayEquals(new byte[] { 0x01, 0x02 }, new CommandParameter(VALUE, (short) 0x0102).getValue());
        assertEquals(-2, new CommandParameter(VALUE, (short) -2).getValueAsShort());
        // The short -2 is 0xFFFE, which reads as 65534 unsigned.
        assertEquals(65534, new CommandParameter(VALUE, (short) -2).getValueAsUnsignedShort());
        assertEquals(-2, new CommandParameter(VALUE, -2).getValueAsInt());
        // The unsigned int read returns a long, because 0xFFFFFFFE (4294967294) does not fit in an
        // int.
        assertEquals(4294967294L, new CommandParameter(VALUE, -2).getValueAsUnsignedInt());
        assertEquals(123456789012L, new CommandParameter(VALUE, 123456789012L).getValueAsLong());
        assertEquals(1.5f, new CommandParameter(VALUE, 1.5f).getValueAsFloat(), 0f);
        assertEquals(2.25, new CommandParameter(VALUE, 2.25).getValueAsDouble(), 0);
        // The trailing space written with "hall " is not in the value read back.
        assertEquals("hall", new CommandParameter(VALUE, "hall ").getValueAsString());
        // The same charset is passed on write and on read; in UTF-8 the accented letter takes two
        // bytes.
        assertEquals("h\u00e9", new CommandParameter(VALUE, "h\u00e9", StandardCharsets.UTF_8).getValueAsString(StandardCharsets.UTF_8));
        assertEquals("12ab", new CommandParameter(VALUE, new byte[] { 0x12, (byte) 0xAB }).getValueAsHexaString());
        // A parameter built without a value has length 0.
        assertEquals(0, new CommandParameter(VALUE).getLength());
    }
}
