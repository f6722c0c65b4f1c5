package com.draronia.open.client.exception;

public class DraroniaException extends Exception {

	private static final long serialVersionUID = 1L;

	public DraroniaException(Exception ex) {
		super(ex);
	}

}
