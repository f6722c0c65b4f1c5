package com.draronia.open.client.exception;

import java.io.IOException;

public class DraroniaIOException extends DraroniaException {

	private static final long serialVersionUID = 1L;

	public DraroniaIOException(IOException ex) {
		super(ex);
	}

}
