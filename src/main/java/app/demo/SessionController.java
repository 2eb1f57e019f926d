package app.demo;

/**
 * Only create() can build an instance; each call returns a new one.
 */
public class SessionController {

	public static SessionController create() {
		return new SessionController();
	}

	private SessionController() {

	}
}
