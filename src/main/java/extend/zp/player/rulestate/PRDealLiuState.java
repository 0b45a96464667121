/*
 * Turns a kan or ti group of the tip's card into an open four-card group and reports it as a
 * type-7 action. toNextState then either ends the hand as a draw when the deck is empty or uses
 * timer to move play on after one second.
 */
package extend.zp.player.rulestate;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.permanent.TPServer;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.OpCard;
import extend.zp.room.state.EXRoomSetpState;
import extend.zp.tip.Tip;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.Paixing;

import java.util.concurrent.TimeUnit;

public class PRDealLiuState extends StateBase<EXPlayer>
{
	@Override
	public void enter(EXPlayer player)
	{
		Tip tip = player.actionTip;
		int eventCard = tip.card;

		for (int i = 0; i < player.kanGroup.size(); i++)
		{
			// Only the first matching kan group is converted, and the break ends the loop right
			// after the removal, so the shifted indices are never revisited.
			if (eventCard == player.kanGroup.get(i)[0])
			{
				// 处理摸牌时
				player.winCard = player.drawCard;
				player.drawCard = 0;

				player.kongCount++;
				player.kanGroup.remove(i);
				// The kan's type-3 entry is replaced by a type-7 entry with the flag false, where
				// RuleDealTi uses true for the concealed form.
				CardUtil.removeOpcard(player.opCardList, new OpCard(3, eventCard, eventCard, eventCard, 0));
				player.liuGroup.add(new int[] { eventCard, eventCard, eventCard, eventCard });
				player.opCardList.add(new OpCard(7, eventCard, eventCard, eventCard, Paixing.caclHuxi(7, eventCard), false, 3, eventCard));
				break;
			}
		}

		// 提拦
		for (int i = 0; i < player.tiGroup.size(); i++)
		{
			// A matching ti group is converted in the same way, but its new entry carries 2 where
			// the kan path carries 3.
			if (eventCard == player.tiGroup.get(i)[0])
			{
				player.kongCount++;
				player.tiGroup.remove(i);
				CardUtil.removeOpcard(player.opCardList, new OpCard(7, eventCard, eventCard, eventCard, 0));
				player.liuGroup.add(new int[] { eventCard, eventCard, eventCard, eventCard });
				player.opCardList.add(new OpCard(7, eventCard, eventCard, eventCard, Paixing.caclHuxi(7, eventCard), false, 2, eventCard));
				break;
			}
		}

		ITArray opcard = TArray.newInstance();
		opcard.addInt(eventCard);
		opcard.addInt(eventCard);
		opcard.addInt(eventCard);
		opcard.addInt(eventCard);

		EXMainServer.gameCtr.actionCard(player, eventCard, eventCard, 7, player.seat, opcard);
		// Rule group 9 is checked only after actionCard has been called with the finished groups.
		EXMainServer.playerRuleMgr.condition(9, player);

		// 处理过手胡相关状态
		player.handleDeadPut();

	}

	@Override
	public void toNextState(EXPlayer player)
	{
		player.getRoom().isTianHu = false;
		// An empty deck ends the hand as a draw (liuju) instead of scheduling the next step.
		if (player.getRoom().card.getCount() == 0)
		{
			player.getRoom().liuju = true;
			player.getRoom().liujuNum++;
			player.getRoom().endGame();
		} else
		{
			timer(player);
		}
	}

	public static void timer(final EXPlayer player)
	{
		TPServer.me().getTimerPool().schedule(new Runnable()
		{
			@Override
			public void run()
			{
				// The room may have been destroyed during the one-second wait.
				if (player.room.isDestroy)
				{
					return;
				}

				// The state changes are queued on the room instead of being made on the timer
				// thread.
				player.room.enqueueRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						player.stateMachine.changeState(Global.getState(PlayerWaitState.class));
						player.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
					}
				});
			}
		}, 1, TimeUnit.SECONDS);
	}
}
