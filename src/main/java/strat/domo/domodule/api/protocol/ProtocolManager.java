/*
 * Declares a handler for one protocol that reports which protocol it supports and converts generic
 * messages into its own message type M.
 */
package strat.domo.domodule.api.protocol;

import strat.domo.domodule.api.message.DomoduleMessage;

public interface ProtocolManager<M extends DomoduleMessage> {
    ProtocolDefinition getSupportedProtocol();
    M parseMessage(DomoduleMessage domoduleMessage) throws ProtocolParsingException;
}
