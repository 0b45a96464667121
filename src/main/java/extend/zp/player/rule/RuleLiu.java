/*
 * Checks a player who is not in the isDeadPut state for the drawn card matching either three
 * copies already in hand or the lead card of a wei group. On a match it queues exactly one Tip
 * with a three-card opcard. action then moves the player into PRLiuState.
 */
package extend.zp.player.rule;

import com.game.Global;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXPlayer;
import extend.zp.player.rulestate.PRLiuState;
import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;
import extend.zp.uitl.CardUtil;

import java.util.Map;

/**
 * <p>Description: 检查摸牌时的拦规则</p>
 */
public class RuleLiu implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		if (player.isDeadPut)
			return false;

		int eventCard = player.drawCard;
		Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(player.cardInhand);
		for (Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			int card = entry.getKey();
			int num = entry.getValue();
			// Only an exact count of 3 matches here. The hand check returns first, so a wei group
			// is consulted only when the hand does not hold three copies of the drawn card.
			if (card == player.drawCard && num == 3)
			{
				// 摸牌拦四归
				ITArray opcard = TArray.newInstance();
				opcard.addInt(eventCard);
				opcard.addInt(eventCard);
				opcard.addInt(eventCard);

				Tip tip = new Tip(eventCard, opcard, 7, this, 7);
				player.tipMgr.addTip(tip);
				return true;
			}
		}

		// 摸牌补拦四归
		for (int i = 0; i < player.weiGroup.size(); i++)
		{
			if (eventCard == player.weiGroup.get(i)[0])
			{
				ITArray opcard = TArray.newInstance();
				opcard.addInt(eventCard);
				opcard.addInt(eventCard);
				opcard.addInt(eventCard);

				Tip tip = new Tip(eventCard, opcard, 7, this, 7);
				player.tipMgr.addTip(tip);
				return true;
			}
		}

		return false;
	}

	@Override
	public void action(EXPlayer player)
	{
		player.stateMachine.changeState(Global.getState(PRLiuState.class));
	}

}
