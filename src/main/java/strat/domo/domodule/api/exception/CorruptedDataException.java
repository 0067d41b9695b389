/*
 * Checked exception for unreadable data; building a DomoduleMessage from raw bytes declares it.
 */
package strat.domo.domodule.api.exception;

public class CorruptedDataException extends Exception {

	public CorruptedDataException(String message) {
		super(message);
	}

}
