/* Stand-in for the base exception of Aibang's open API client, which no registry serves: only the constructor that AibangIOException calls. */
package com.aibang.open.client.exception;

public class AibangException extends Exception {

	private static final long serialVersionUID = 1L;

	public AibangException(Exception ex) {
		super(ex);
	}

}
