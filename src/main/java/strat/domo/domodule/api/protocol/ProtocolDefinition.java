package strat.domo.domodule.api.protocol;

/**
 * The protocol id is the byte carried after the two domodule ids in the header.
 */
public interface ProtocolDefinition {
	public byte getProtocolId();
	public String getProtocolName();
}
