/*
 * Offers tips to a player who is not in the isDeadPut state: one for a kan group that matches the
 * drawn card, and one for every ti group. Each tip is a Tip whose opcard holds three copies of its
 * card. condition returns whether any tip was queued on tipMgr, and action moves the player into
 * PRDealLiuState.
 */
package extend.zp.player.rule;

import com.game.Global;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXPlayer;
import extend.zp.player.rulestate.PRDealLiuState;
import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;

public class RuleDealLiu implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		if (player.isDeadPut)
			return false;

		int eventCard = player.drawCard;
		boolean flag = false;

		// With a positive drawCard, at most one kan tip is added because the loop breaks on the
		// first match, and the ti tips are then added as well. With drawCard 0 or below, only ti
		// tips are offered.
		if (eventCard > 0)
		{
			for (int i = 0; i < player.kanGroup.size(); i++)
			{
				if (eventCard == player.kanGroup.get(i)[0])
				{
					// 放炮拦四归
					ITArray opcard = TArray.newInstance();
					opcard.addInt(eventCard);
					opcard.addInt(eventCard);
					opcard.addInt(eventCard);

					Tip tip = new Tip(eventCard, opcard, 7, this, 7);
					player.tipMgr.addTip(tip);
					flag = true;
					break;
				}
			}

			// 提拦四归
			for (int i = 0; i < player.tiGroup.size(); i++)
			{
				// This loop runs whether or not a kan matched, so one draw can queue a kan tip and
				// several ti tips together.
				int card = player.tiGroup.get(i)[0];
				ITArray opcard = TArray.newInstance();
				opcard.addInt(card);
				opcard.addInt(card);
				opcard.addInt(card);

				Tip tip = new Tip(card, opcard, 7, this, 7);
				player.tipMgr.addTip(tip);
				flag = true;
			}
		} else
		{
			// 自摸提拦四归
			for (int i = 0; i < player.tiGroup.size(); i++)
			{
				int card = player.tiGroup.get(i)[0];
				ITArray opcard = TArray.newInstance();
				opcard.addInt(card);
				opcard.addInt(card);
				opcard.addInt(card);

				Tip tip = new Tip(card, opcard, 7, this, 7);
				player.tipMgr.addTip(tip);
				flag = true;
			}
		}

		return flag;
	}

	@Override
	public void action(EXPlayer player)
	{
		player.stateMachine.changeState(Global.getState(PRDealLiuState.class));
	}
}
