/*
 * Queues a single Tip when winCard leads one of the player's wei groups and exactly one copy of it
 * is in hand, skipping players in the isDeadPut state. action moves the player into PRWeiLiuState.
 */
package extend.zp.player.rule;

import com.game.Global;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXPlayer;
import extend.zp.player.rulestate.PRWeiLiuState;
import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;
import extend.zp.uitl.CardUtil;

public class RuleWeiLiu implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		if (player.isDeadPut)
			return false;

		int eventCard = player.winCard;

		for (int i = 0; i < player.weiGroup.size(); i++)
		{
			// Both tests must hold, so two copies in hand fail the cardNum check. The loop stops
			// at the first match.
			if (eventCard == player.weiGroup.get(i)[0] && CardUtil.cardNum(eventCard, player.cardInhand) == 1)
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
		player.stateMachine.changeState(Global.getState(PRWeiLiuState.class));

	}
}
