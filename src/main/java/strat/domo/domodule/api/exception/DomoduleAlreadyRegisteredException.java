/*
 * Checked exception with an optional message and cause. Each constructor passes its arguments
 * straight to Exception.
 */
package strat.domo.domodule.api.exception;

public class DomoduleAlreadyRegisteredException extends Exception {

	public DomoduleAlreadyRegisteredException() {
	}

	public DomoduleAlreadyRegisteredException(String message, Throwable cause) {
		super(message, cause);
	}

	public DomoduleAlreadyRegisteredException(String message) {
		super(message);
	}

	public DomoduleAlreadyRegisteredException(Throwable cause) {
		super(cause);
	}

}
