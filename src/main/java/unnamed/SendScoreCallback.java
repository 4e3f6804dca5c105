/*
 * When no SMS is still sending, adds GameConfig.buyAmount, parsed as an integer, to the shop
 * screen's extra gold, then shows alert 5 followed by the gold plus extra gold.
 */
package unnamed;

import Core.Callback;
import Core.SmsSender;

final class SendScoreCallback implements Callback {
	private final ShopScreen2 owner;
	SendScoreCallback(ShopScreen2 owner) {
		this.owner = owner;
	}
	
	public final void execute() {
		if (!SmsSender.sending) {
			ShopScreen2.addExtraGold(owner, Integer.parseInt(GameConfig.buyAmount));
			ShopScreen2.showMessage(owner, GameUtil.alertMessages[5] + (ShopScreen2.getGold(owner) + ShopScreen2.getExtraGold(owner)));
		}
	}
}
