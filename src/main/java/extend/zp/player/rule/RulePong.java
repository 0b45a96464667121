/*
 * Offers a pong on the table's active card when the player holds two loose copies or a kan of it.
 * The tip carries the card twice and weight 5. Choosing it only switches to PRPongState.
 * Subclasses change the source card through eventCard.
 */
package extend.zp.player.rule;

import com.game.Global;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.player.rulestate.PRPongState;
import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;
import extend.zp.uitl.CardUtil;

/**
 * <p>Description: 检查出牌时的碰规则</p>
 */
public class RulePong implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		int eventCard = eventCard(player.getRoom());
		// Zero means no card is on the table.
		if (eventCard == 0)
			return false;

		boolean flag = CardUtil.cardNum(eventCard, player.cardInhand) >= 2;
		// 拆坎碰
		for (int i = 0; i < player.kanGroup.size(); i++)
		{
			// Only the kan's first card is compared; a match allows the pong even with fewer than
			// two loose copies.
			if (eventCard == player.kanGroup.get(i)[0])
				flag = true;
		}
		if (!flag)
			return false;

		ITArray opcard = TArray.newInstance();
		opcard.addInt(eventCard);
		opcard.addInt(eventCard);

		// Weight 5, type 2; TipManager.pass reads type 2 as a passed pong.
		Tip tip = new Tip(eventCard, opcard, 5, this, 2);
		player.tipMgr.addTip(tip);
		return true;
	}

	protected int eventCard(EXRoom room)
	{
		return room.activeCard;
	}

	@Override
	public void action(EXPlayer player)
	{
		player.stateMachine.changeState(Global.getState(PRPongState.class));
	}
}
