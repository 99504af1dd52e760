/*
 * Unchecked exception used to break off an ActionBiComp run; as a RuntimeException it needs no
 * throws clause along the way.
 */
package ru.dorrara.bicomp.action;

/**
 * Исключение для прерывания выполнения ActionBiComp.
 */
public class StopExecuteActionBiCompException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	
	public StopExecuteActionBiCompException() {
		super();
	}

	public StopExecuteActionBiCompException(String string) {
		super(string);
	}

	public StopExecuteActionBiCompException(Throwable cause) {
		super(cause);
	}

}
