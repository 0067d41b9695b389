/*
 * Checked exception with an optional message and cause. Its constructors hand these unchanged to
 * Exception.
 */
package strat.domo.domodule.api.exception;

public class UnknownDomoduleModelException extends Exception {

	public UnknownDomoduleModelException() {
	}

	public UnknownDomoduleModelException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnknownDomoduleModelException(String message) {
		super(message);
	}

	public UnknownDomoduleModelException(Throwable cause) {
		super(cause);
	}

}
