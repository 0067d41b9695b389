/*
 * Checks DomoduleId: the 6-byte and 12-hex-digit constructors give equal ids with equal hashes,
 * and parsing ignores letter case while toString prints lower case. The id keeps its own copy of
 * the bytes, and wrong lengths or non-hex digits throw BadParameterException.
 */
package strat.domo.domodule.api.domodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import strat.domo.domodule.api.exception.BadParameterException;

public class DomoduleIdTest {

    @Test
    public void bytesAndHexGiveTheSameId() {
        byte[] bytes = { 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f };
        DomoduleId fromBytes = new DomoduleId(bytes);
        DomoduleId fromHex = new DomoduleId("0A0B0C0D0E0F");

        assertEquals(fromBytes, fromHex);
        assertEquals(fromBytes.hashCode(), fromHex.hashCode());
        assertEquals("0a0b0c0d0e0f", fromHex.toString());
        assertNotEquals(DomoduleId.BROADCAST_DOMODULE_ID, fromHex);

        // Changing the source array after construction, and the array the getter returns, leaves
        // the id's text unchanged, so both arrays are copies.
        bytes[0] = 0x7f;
        fromBytes.getDomoduleId()[1] = 0x7f;
        assertEquals("0a0b0c0d0e0f", fromBytes.toString());
    }

    @Test
    public void rejectsAWrongLengthOrNonHexDigits() {
        // Five bytes and ten digits are each one byte short, and 'g' is not a hex digit.
        assertThrows(BadParameterException.class, () -> new DomoduleId(new byte[5]));
        assertThrows(BadParameterException.class, () -> new DomoduleId("0a0b0c0d0e"));
        assertThrows(BadParameterException.class, () -> new DomoduleId("0a0b0c0d0e0g"));
    }
}
