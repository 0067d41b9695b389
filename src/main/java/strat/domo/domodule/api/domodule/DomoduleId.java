package strat.domo.domodule.api.domodule;

import java.util.Arrays;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import strat.domo.domodule.api.exception.BadParameterException;

/**
 * The DomoduleId class is an abstraction of the domoduleId. the domoduleId is a
 * 6 bytes long id. the class offer no methods to modify the id, only access to
 * it.
 * 
 */
public class DomoduleId {
    /** The length of the domoduleId. */
    public static final int DOMODULE_ID_SIZE = 6;
    /** The domoduleId of the server. All message sent by the server will have this id. */
    public static final DomoduleId SERVER_DOMODULE_ID = new DomoduleId(new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00 });
    /** The broadcast domoduleId. */
    public static final DomoduleId BROADCAST_DOMODULE_ID = new DomoduleId(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
    /** The actual domoduleId of the domodule. */
    private byte[] domoduleId;

    /**
     * Instantiates a domoduleId object with the byte array representing the
     * domoduleId.
     * 
     * @param domoduleId
     *            The domoduleId byte array.
     */
    public DomoduleId(final byte[] domoduleId) {
        // Rejects any length other than 6, so every instance holds exactly 6 bytes.
        if (domoduleId.length != DOMODULE_ID_SIZE) {
            throw new BadParameterException("The domoduleId has to be " + DOMODULE_ID_SIZE + " bytes long. " + domoduleId.length
                    + " given.");
        }

        // Copied so that later changes to the caller's array cannot alter this id.
        this.domoduleId = Arrays.copyOf(domoduleId, domoduleId.length);
    }

    /**
     * Instantiates a domoduleId object with the hexadecimal string
     * representing the domoduleId. 
     * 
     * @param domoduleIdHexa
     *            The domoduleId as a hexadecimal string.
     */
    public DomoduleId(final String domoduleIdHexa) {
        // Two hex characters per byte, so exactly 12 characters. Example: "0a1b2c3d4e5f".
        if (domoduleIdHexa.length() != DOMODULE_ID_SIZE * 2) {
            throw new BadParameterException("The hexadecimal domoduleId has to have " + (DOMODULE_ID_SIZE * 2) + " characters. "
                    + domoduleIdHexa.length() + " given.");
        }
        
        try {
            // Hex.decodeHex rejects characters that are not hexadecimal. Its DecoderException is
            // rethrown as BadParameterException, so callers see one exception type.
            domoduleId = Hex.decodeHex(domoduleIdHexa.toCharArray());
        } catch (DecoderException e) {
            throw new BadParameterException(e);
        }
    }

    /**
     * Gets the domoduleId of a domodule.
     * 
     * @return The domoduleId in a byte array format.
     */
    public byte[] getDomoduleId() {
        // A copy is returned so the id stays unchangeable from outside.
        return Arrays.copyOf(domoduleId, domoduleId.length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Based on the array contents, which keeps it consistent with equals.
        result = prime * result + Arrays.hashCode(domoduleId);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DomoduleId other = (DomoduleId) obj;
        // Compares byte contents, so two instances built from the same bytes or the same hex
        // string are equal.
        if (!Arrays.equals(domoduleId, other.domoduleId))
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lower-case hex. For example, bytes 0x0A 0x1B 0x2C 0x3D 0x4E 0x5F give "0a1b2c3d4e5f".
        return new String(Hex.encodeHex(domoduleId));
    }

}
