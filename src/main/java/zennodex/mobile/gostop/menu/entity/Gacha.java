/*
 * Callbacks for a roulette: the item it stopped on, then reward confirmation.
 */
package zennodex.mobile.gostop.menu.entity;

import zennodex.mobile.gostop.server.design.RouletteDesign;

public interface Gacha {
	public void onRouletteStop(RouletteDesign.RouletteItem rouletteItem);
	public void onRewardOk();
}
