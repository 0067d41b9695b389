/*
 * Unchecked exception for an invalid argument, such as a malformed domodule id.
 */
package strat.domo.domodule.api.exception;

public class BadParameterException extends RuntimeException {

	public BadParameterException(String message) {
		super(message);
	}

	public BadParameterException(Throwable cause) {
		super(cause);
	}

}
