/*
 * Declares a converter from a generic DomoduleMessage to a CommandDomoduleMessage that reports
 * failure with a ProtocolParsingException.
 */
package strat.domo.domodule.api.protocol.command;

import strat.domo.domodule.api.message.DomoduleMessage;
import strat.domo.domodule.api.protocol.ProtocolParsingException;

public interface CommandDomoduleMessageFactory {
    CommandDomoduleMessage getCommandDomoduleMessage(DomoduleMessage domoduleMessage) throws ProtocolParsingException;
}
