/*
 * Checks that DomoduleMessage splits a raw frame into a six-byte source id, a six-byte destination
 * id, a one-byte protocol id and the remaining payload. It also checks that toByteArray gives the
 * input back byte for byte.
 */
package strat.domo.domodule.api.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.CorruptedDataException;

public class DomoduleMessageTest {

    @Test
    public void splitsAFrameAndWritesItBack() throws CorruptedDataException {
        // The frame has 15 bytes: 6 for the source, 6 for the destination, 1 for the protocol (5),
        // and a 2-byte payload.
        byte[] raw = { 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f, 0, 0, 0, 0, 0, 1, 0x05, 0x55, (byte) 0xAA };

        DomoduleMessage message = new DomoduleMessage(raw);

        // A DomoduleId compares equal to one built from the lowercase hex of its six bytes.
        assertEquals(new DomoduleId("0a0b0c0d0e0f"), message.getSrcDomoduleId());
        assertEquals(new DomoduleId("000000000001"), message.getDstDomoduleId());
        assertEquals(5, message.getProtocolId());
        assertArrayEquals(new byte[] { 0x55, (byte) 0xAA }, message.getPayload());
        assertArrayEquals(raw, message.toByteArray());
    }

    @Test
    public void rejectsAFrameShorterThanItsHeader() {
        // Twelve bytes is one short of the 13-byte header, so construction throws.
        assertThrows(CorruptedDataException.class, () -> new DomoduleMessage(new byte[12]));
    }
}
