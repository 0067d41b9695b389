/*
 * Parameter of a command message: the id comes from its CommandParameterDefinition and the value
 * is a byte array. Constructors encode numbers big-endian through ByteBuffer and text in
 * ISO-8859-1 or a given charset, and the getters decode the same way. A null value becomes an
 * empty array, so length and text getters work on every instance, while the numeric getters need
 * enough bytes for their type.
 */
package strat.domo.domodule.api.protocol.command;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

import strat.domo.domodule.api.protocol.command.definition.CommandParameterDefinition;

public class CommandParameter{
	private CommandParameterDefinition parameterDefinition;
	private byte[] value;

	public CommandParameter(CommandParameterDefinition parameterDefinition) {
		this(parameterDefinition, (byte[])null);
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, byte[] value) {
		this.parameterDefinition = parameterDefinition;
		// Normalizing null to an empty array keeps getLength and preparePayload free of null
		// checks.
		this.value = value != null ? value : new byte[0];
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, byte value) {
		this(parameterDefinition, ByteBuffer.allocate(Byte.BYTES).put(value).array());
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, short value) {
		this(parameterDefinition, ByteBuffer.allocate(Short.BYTES).putShort(value).array());
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, int value) {
		// ByteBuffer writes big-endian, so 258 becomes the bytes 00 00 01 02.
		this(parameterDefinition, ByteBuffer.allocate(Integer.BYTES).putInt(value).array());
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, long value) {
		this(parameterDefinition, ByteBuffer.allocate(Long.BYTES).putLong(value).array());
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, float value) {
		this(parameterDefinition, ByteBuffer.allocate(Float.BYTES).putFloat(value).array());
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, double value) {
		this(parameterDefinition, ByteBuffer.allocate(Double.BYTES).putDouble(value).array());
	}	
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, String value) {
		// A null string also yields an empty value, through the constructor this delegates to.
		this(parameterDefinition, value == null ? null : value.getBytes(StandardCharsets.ISO_8859_1));
	}
	
	public CommandParameter(CommandParameterDefinition parameterDefinition, String value, Charset charset) {
		this(parameterDefinition, value == null ? null : value.getBytes(charset));
	}

	public byte getParameterId() {
		return parameterDefinition.getParameterId();
	}
	

	public int getLength() {
		return value.length;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getValue() {
		return value;
	}
	
	public String getValueAsString() {
		return getValueAsString(StandardCharsets.ISO_8859_1);
	}
	
	public String getValueAsString(Charset charset) {
		// trim removes characters up to space at both ends, including NUL, so the bytes 41 42 00
		// 00 read back as "AB".
		return new String(value, charset).trim();
	}
	
	public String getValueAsHexaString() {
		return Hex.encodeHexString(value);
	}
	
	public byte getValueAsByte() {
		// Throws ArrayIndexOutOfBoundsException when the value is empty.
		return value[0];
	}
	
	public short getValueAsUnsignedByte() {
		// Masking undoes sign extension: byte -1 becomes 255.
		return (short)(getValueAsByte() & 0xFF);
	}
	
	public short getValueAsShort() {
		// Reads the first 2 bytes big-endian; a shorter value throws BufferUnderflowException.
		return ByteBuffer.wrap(value).getShort();
	}
	
	public int getValueAsUnsignedShort() {
		// Short -1 becomes 65535.
		return getValueAsShort() & 0xFFFF;
	}
	
	public int getValueAsInt() {
		return ByteBuffer.wrap(value).getInt();
	}
	
	public long getValueAsUnsignedInt() {
		// The long mask keeps 32 bits unsigned: int -1 becomes 4294967295.
		return getValueAsInt() & 0xFFFFFFFFL;
	}
	
	public float getValueAsFloat() {
		return ByteBuffer.wrap(value).getFloat();
	}
	
	public long getValueAsLong() {
		return ByteBuffer.wrap(value).getLong();
	}
	
	public double getValueAsDouble() {
		return ByteBuffer.wrap(value).getDouble();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CommandParameter [parameterDefinition=");
		builder.append(parameterDefinition);
		builder.append(", value=");
		// Bytes print as signed decimals, so 0xFF shows as -1.
		builder.append(Arrays.toString(value));
		builder.append("]");
		return builder.toString();
	}
}
