/*
 * Each create call returns a new instance; the constructor is private.
 */
package app.demo;

public class ControllerFactory {

	public static ControllerFactory create() {
		return new ControllerFactory();
	}

	private ControllerFactory() {

	}
}
