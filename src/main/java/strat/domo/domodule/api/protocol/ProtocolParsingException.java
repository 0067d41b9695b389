/*
 * Checked exception declared by the protocol parsing methods, so any code calling them must catch
 * it or declare it.
 */
package strat.domo.domodule.api.protocol;

public class ProtocolParsingException extends Exception {
    public ProtocolParsingException() {
    }

    public ProtocolParsingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProtocolParsingException(String message) {
        super(message);
    }

    public ProtocolParsingException(Throwable cause) {
        super(cause);
    }
}
