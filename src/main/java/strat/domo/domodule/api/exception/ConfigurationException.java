/*
 * Checked exception for a configuration problem, such as a missing mandatory parameter.
 */
package strat.domo.domodule.api.exception;

public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}

}
