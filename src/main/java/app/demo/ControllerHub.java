/*
 * Groups access to three controllers. The private constructor calls each getter once and discards
 * the results, and every later getter call goes through its create or getInstance accessor again.
 */
package app.demo;

public class ControllerHub {
	

	public static ControllerHub create() {
		return new ControllerHub();
	}
	
	private ControllerHub() {
		getSessionController();
		getCacheController();
		getConfigController();
	}

	public SessionController getSessionController() {
		return SessionController.create();
	}

	public FileWatchDemo getCacheController() {
		return FileWatchDemo.getInstance();
	}

	public ControllerFactory getConfigController() {
		return ControllerFactory.create();
	}
}
