/*
 * Receives the outcome of a sent command: either the response paired with its request, or the
 * request with the cause of its failure.
 */
package strat.domo.domodule.api.protocol.command;

public interface CommandResponseCallback {
	public void onResponse(CommandDomoduleMessage request, CommandDomoduleMessage response);
	public void onFailure(CommandDomoduleMessage request, Throwable cause);
}
