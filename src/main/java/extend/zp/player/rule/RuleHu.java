/*
 * Offers a win when Paixing.checkWin accepts the card: the player's own drawn card when they hold
 * the active seat, otherwise the table's active card. Its weight of 10 beats pong's 5. action
 * checks again, marks the winner and ends the game.
 */
package extend.zp.player.rule;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;
import extend.zp.uitl.Paixing;

/**
 * <p>Description: 检查自摸和点炮的胡规则</p>
 */
public class RuleHu implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		EXRoom room = player.getRoom();
		boolean isSelfCard = player.seat == room.activeSeat;
		int eventCard = isSelfCard ? player.drawCard : room.activeCard;
		// A zero card means nothing to win on, so no tip is added.
		if (eventCard == 0 || !Paixing.checkWin(player, eventCard, isSelfCard))
			return false;

		ITArray opcard = TArray.newInstance();
		opcard.addInt(eventCard);

		// Weight 10, type 8 (win).
		Tip tip = new Tip(eventCard, opcard, 10, this, 8);
		player.tipMgr.addTip(tip);
		return true;
	}

	@Override
	public void action(EXPlayer player)
	{
		EXRoom room = player.getRoom();
		int eventCard = player.actionTip.card;
		// checkWin runs again with the same arguments before winer is set and endGame reads the
		// player's huXi; its result is not used.
		Paixing.checkWin(player, eventCard, player.seat == room.activeSeat);
		player.winer = 1;
		player.winCard = eventCard;
		room.endGame();
	}
}
