/*
 * Generic frame exchanged between domodules: a 6-byte source id, a 6-byte destination id, one
 * protocol byte, then a free-form payload, plus an in-memory metadata map that is never
 * serialized. One constructor parses raw bytes into these fields and toByteArray writes them back
 * in the same order. Protocol subclasses build on the protected copy constructor and rebuild the
 * payload through the preparePayload hook, which toByteArray always calls before serializing.
 */
package strat.domo.domodule.api.message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;

import strat.domo.domodule.api.domodule.DomoduleId;
import strat.domo.domodule.api.exception.CorruptedDataException;

public class DomoduleMessage {
	/**
	 * Le message comporte les éléments suivants (en supposant que la taille de l'id domodule est de 6 octets):
	 * - Id du domodule source (octets 1-6)
	 * - Id du domodule destinataire (octets 7-12)
	 * - Protocol id (octet 13)
	 * - Payload (octets 14 et suivants)
	 */
	public static final int DOMODULE_ID_SIZE = 6;

	private DomoduleId srcDomoduleId;
	private DomoduleId dstDomoduleId;
	private byte protocolId;
	private byte[] payload;

	/**
	 * Kept only in memory; toByteArray ignores it, but the copy constructor carries its entries
	 * over.
	 */
	private Map<String,Object> metaData;		

	/**
	 * Parses a received frame; for example 20 bytes give ids from bytes 0-5 and 6-11, the protocol
	 * from byte 12 and a 7-byte payload from bytes 13-19.
	 */
	public DomoduleMessage(byte[] rawData) throws CorruptedDataException {
		metaData = new HashMap<String, Object>();

		// At least 13 bytes are needed for the two ids and the protocol byte; exactly 13 yields an
		// empty payload.
		if(rawData.length<(2*DOMODULE_ID_SIZE + 1))
			throw new CorruptedDataException("The raw payload is too short. Cannot parse the srcDomoduleId, the dstDomoduleId and the transactionId.");

		int parsingIndex = 0;

		srcDomoduleId = new DomoduleId(Arrays.copyOfRange(rawData, parsingIndex, DOMODULE_ID_SIZE));
		parsingIndex += DOMODULE_ID_SIZE;

		dstDomoduleId = new DomoduleId(Arrays.copyOfRange(rawData, parsingIndex, parsingIndex + DOMODULE_ID_SIZE));
		parsingIndex += DOMODULE_ID_SIZE;

		protocolId = rawData[parsingIndex];
		parsingIndex += 1;

		payload = Arrays.copyOfRange(rawData, parsingIndex, rawData.length);
	}

	/**
	 * Lets a subclass reinterpret an already parsed message; ids are shared, the payload array is
	 * cloned and the metadata entries are copied into a new map, so later changes to either map or
	 * payload array stay separate.
	 */
	protected DomoduleMessage(DomoduleMessage toClone) {
		srcDomoduleId = toClone.srcDomoduleId;
		dstDomoduleId = toClone.dstDomoduleId;
		protocolId = toClone.protocolId;
		payload = ArrayUtils.clone(toClone.payload);
		metaData = new HashMap<String, Object>(toClone.getMetaData());
	}

	/**
	 * The protocol id is narrowed to a byte, so 200 is stored as -56; the payload starts empty
	 * rather than null so toByteArray can use its length.
	 */
	public DomoduleMessage(DomoduleId srcDomoduleId, DomoduleId dstDomoduleId, int transactionId, int protocolId) {
		metaData = new HashMap<String, Object>();

		this.srcDomoduleId = srcDomoduleId;
		this.dstDomoduleId = dstDomoduleId;
		this.protocolId = (byte) protocolId;

		payload = new byte[0];
	}

	public DomoduleId getSrcDomoduleId() {
		return srcDomoduleId;
	}

	public byte getProtocolId() {
		return protocolId;
	}

	public DomoduleId getDstDomoduleId() {
		return dstDomoduleId;
	}

	/**
	 * Returns the internal array itself, so changes made by the caller affect what toByteArray
	 * sends.
	 */
	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public Map<String, Object> getMetaData() {
		return metaData;
	}

	public void setMetaData(Map<String, Object> metaData) {
		this.metaData = metaData;
	}	

	/**
	 * Total length is 13 plus the payload length, so a 5-byte payload gives an 18-byte frame.
	 */
	public byte[] toByteArray() {
		// Must run first, because a subclass may replace the payload and the length below is
		// computed from it.
		preparePayload();		// doit être override si des sous classes en ont le besoin

		int length = 2*DOMODULE_ID_SIZE + 1 + payload.length;
		byte[] result = new byte[length];
		int index = 0;
		
		// Copies exactly 6 bytes from each id, so an id array shorter than that makes arraycopy
		// throw.
		System.arraycopy(srcDomoduleId.getDomoduleId(), 0, result, index, DOMODULE_ID_SIZE);
		index += DOMODULE_ID_SIZE;

		System.arraycopy(dstDomoduleId.getDomoduleId(), 0, result, index, DOMODULE_ID_SIZE);
		index += DOMODULE_ID_SIZE;

		result[index] = protocolId;
		index += 1;

		System.arraycopy(payload, 0, result, index, payload.length);
		
		return result;
	}
	
	/**
	 * Default does nothing, so a plain message is sent with the payload as it was parsed or set.
	 */
	protected void preparePayload() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DomoduleMessage [srcDomoduleId=");
		builder.append(srcDomoduleId);
		builder.append(", dstDomoduleId=");
		builder.append(dstDomoduleId);
		builder.append(", protocolId=");
		builder.append(protocolId);
		builder.append(", payload=");
		// Payload is shown as hex characters rather than raw bytes.
		builder.append(Hex.encodeHex(payload));
		builder.append(", metaData=");
		builder.append(metaData);
		builder.append("]");
		return builder.toString();
	}
}
