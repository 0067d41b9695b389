/*
 * Checked exception for a missing required property, such as registering a domodule without an id.
 */
package strat.domo.domodule.api.exception;

public class MissingPropertyException extends Exception {

	public MissingPropertyException(String message) {
		super(message);
	}

}
