package extend.zp.player.rule;

import com.game.Global;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXPlayer;
import extend.zp.OpCard;
import extend.zp.player.rulestate.PRWeiState;
import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.Paixing;

/**
 * <p>Description: 检查摸牌时的偎规则</p>
 */
public class RuleWei implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		// When isDeadPut is set, no wei is offered at all.
		if (player.isDeadPut)
			return false;

		int eventCard = player.drawCard;

		// With fewer than two copies in hand, the drawn card can only extend a matching kan group.
		// If none matches, nothing happens.
		if (CardUtil.cardNum(eventCard, player.cardInhand) < 2)
		{
			for (int i = 0; i < player.kanGroup.size(); i++)
			{
				if (eventCard == player.kanGroup.get(i)[0])
				{
					// 摸牌补偎
					if (player.getRoom().config.getInt("kawai") == 0)
					{
						// If the drawn card completes a win, no wei is made here.
						if (Paixing.checkWin(player, player.drawCard, true))
							return false;

						player.winCard = player.drawCard;
						player.kanGroup.remove(i);
						CardUtil.removeOpcard(player.opCardList, new OpCard(3, eventCard, eventCard, eventCard, 0));
						player.cardInhand.add(eventCard);
						ITArray opcard = TArray.newInstance();
						opcard.addInt(eventCard);
						opcard.addInt(eventCard);
						// The third value 1 marks a wei made from a kan group. The hand branch
						// passes 0.
						opcard.addInt(1);
						player.initOpCard(opcard);
						// action reads drawCard into notPutSet, so drawCard is cleared only after
						// the call.
						action(player);
						player.drawCard = 0;
						return false;
					} else
					{
						ITArray opcard = TArray.newInstance();
						opcard.addInt(eventCard);
						opcard.addInt(eventCard);

						// With kawai non-zero, the wei is only offered as a tip and the cards move
						// later in action. With zero, they move at once.
						Tip tip = new Tip(eventCard, opcard, 8, this, 4);
						player.tipMgr.addTip(tip);
						return true;
					}
				}
			}

			return false;
		}

		// 自摸偎
		if (player.getRoom().config.getInt("kawai") != 0)
		{
			ITArray opcard = TArray.newInstance();
			opcard.addInt(eventCard);
			opcard.addInt(eventCard);

			Tip tip = new Tip(eventCard, opcard, 8, this, 4);
			player.tipMgr.addTip(tip);
			return true;
		} else
		{
			if (Paixing.checkWin(player, player.drawCard, true))
				return false;

			player.winCard = player.drawCard;
			CardUtil.removeCard(player.cardInhand, eventCard, 2);
			ITArray opcard = TArray.newInstance();
			opcard.addInt(eventCard);
			opcard.addInt(eventCard);
			opcard.addInt(0);
			player.initOpCard(opcard);
			action(player);
			player.drawCard = 0;
			return false;
		}
	}

	@Override
	public void action(EXPlayer player)
	{
		// This relies on drawCard still holding the drawn card; it is cleared further down.
		player.notPutSet.add(player.drawCard);

		// With kawai zero, condition has already moved the cards, so only notPutSet and the state
		// change happen here.
		if (player.getRoom().config.getInt("kawai") != 0)
		{
			int eventCard = player.drawCard;
			player.winCard = player.drawCard;
			player.drawCard = 0;

			if (CardUtil.cardNum(eventCard, player.cardInhand) < 2)
			{
				for (int i = 0; i < player.kanGroup.size(); i++)
				{
					if (eventCard == player.kanGroup.get(i)[0])
					{
						player.kanGroup.remove(i);
						CardUtil.removeOpcard(player.opCardList, new OpCard(3, eventCard, eventCard, eventCard, 0));
						player.cardInhand.add(eventCard);
						ITArray opcard = TArray.newInstance();
						opcard.addInt(eventCard);
						opcard.addInt(eventCard);
						opcard.addInt(1);
						player.initOpCard(opcard);
						player.stateMachine.changeState(Global.getState(PRWeiState.class));
						return;
					}
				}

				player.stateMachine.changeState(Global.getState(PRWeiState.class));
				return;
			} else
			{
				CardUtil.removeCard(player.cardInhand, eventCard, 2);
				ITArray opcard = TArray.newInstance();
				opcard.addInt(eventCard);
				opcard.addInt(eventCard);
				opcard.addInt(0);
				player.initOpCard(opcard);
			}
		}

		player.stateMachine.changeState(Global.getState(PRWeiState.class));
	}
}
