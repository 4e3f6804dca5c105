/*
 * Callback that shows alert message 6 from GameUtil on the shop screen it was built with.
 */
package unnamed;

import Core.Callback;

final class ShowMessageCallback implements Callback {
	private final ShopScreen2 owner;
	ShowMessageCallback(ShopScreen2 owner) {
		this.owner = owner;
	}
	
	public final void execute() {
        ShopScreen2.showMessage(owner,GameUtil.alertMessages[6]);
	}
}
