/*
 * Command-bar action that prints a trace line, then saves the given game-over screen's score
 * through triggerSave.
 */
package unnamed;

import Core.Callback;

final class SaveCallback implements Callback {
	private final GameOverScreen owner;
	SaveCallback(GameOverScreen owner) {
		this.owner = owner;
	}
	
	public final void execute() {
		System.out.println("Save----------------");
        GameOverScreen.triggerSave(owner);
	}
}
