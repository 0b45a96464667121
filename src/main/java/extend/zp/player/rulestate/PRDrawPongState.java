/*
 * Pongs the card just drawn by the active seat. The drawing player is put into the wait state and
 * the active seat moves to this player. The pong is taken from two copies in hand or by breaking a
 * kan, and is recorded in pongGroup and opCardList. It is broadcast through actionCard, after
 * which rule set 9 is checked and the dead-put state handled. toNextState later either pauses the
 * player for tips or moves them to discarding.
 */
package extend.zp.player.rulestate;

import com.game.Global;
import com.game.player.state.PlayerPauseState;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.OpCard;
import extend.zp.player.state.EXPlayerDiscardState;
import extend.zp.player.state.EXPlayerDrawTipState;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.Paixing;

/**
 * <p>Description: 碰牌状态</p>
 */
public class PRDrawPongState extends StateBase<EXPlayer>
{
	@Override
	public void enter(EXPlayer player)
	{
		EXRoom room = (EXRoom) player.room;
		player.isDiHu = false;
		// This lookup happens before changeActiveSeat, so it returns the drawing player, and
		// fromseat records where the card came from.
		EXPlayer activePlayer = (EXPlayer) room.playerMapBySeat.get(player.room.activeSeat);
		activePlayer.stateMachine.changeState(Global.getState(PlayerWaitState.class));

		int fromseat = activePlayer.seat;
		EXMainServer.gameCtr.changeActiveSeat(room, player.seat);
		int[] pongGroup = new int[3];
		int card = activePlayer.drawCard;
		pongGroup[0] = card;
		pongGroup[1] = card;
		pongGroup[2] = card;
		activePlayer.drawCard = 0;

		int haoCard = 0;

		// 手上有两张则直接碰，若该牌在吃组中则标记耗牌；否则拆坎碰牌，也标记耗牌
		if (CardUtil.cardNum(card, player.cardInhand) >= 2)
		{
			CardUtil.removeCard(player.cardInhand, card, 2);
			for (int i = 0; i < player.chowGroup.size(); i++)
			{
				if (player.chowGroup.get(i)[0] == card || player.chowGroup.get(i)[1] == card || player.chowGroup.get(i)[2] == card)
				{
					haoCard = card;
					break;
				}
			}
		} else
		{
			// With fewer than two copies in hand, a matching kan is broken. Its group and its
			// type-3 OpCard are removed, one copy goes back into the hand and into notPutSet, and
			// the card becomes the haoCard.
			for (int i = 0; i < player.kanGroup.size(); i++)
			{
				if (card == player.kanGroup.get(i)[0])
				{
					player.kanGroup.remove(i);
					CardUtil.removeOpcard(player.opCardList, new OpCard(3, card, card, card, 0));
					player.cardInhand.add(card);
					player.notPutSet.add(card);
					haoCard = card;
					break;
				}
			}
		}

		player.pongGroup.add(pongGroup);
		player.isTingHu = false;

		// A nonzero haoCard selects the longer OpCard form carrying false, 4 and the haoCard;
		// otherwise the plain form is used. Both forms take huxi from Paixing.caclHuxi.
		if (haoCard == 0)
		{
			player.opCardList.add(new OpCard(2, card, card, card, Paixing.caclHuxi(2, card)));
		} else
		{
			player.opCardList.add(new OpCard(2, card, card, card, Paixing.caclHuxi(2, card), false, 4, haoCard));
		}

		// opcard carries two copies of the card, while card itself is passed to actionCard
		// separately.
		ITArray opcard = TArray.newInstance();
		opcard.addInt(card);
		opcard.addInt(card);

		EXMainServer.gameCtr.actionCard(player, card, card, 2, fromseat, opcard);

		EXMainServer.playerRuleMgr.condition(9, player);

		// 处理过手胡相关状态
		player.handleDeadPut();

	}

	@Override
	public void execute(EXPlayer player, String cmd, int ptype, Object pval)
	{

	}

	@Override
	public void toNextState(EXPlayer player)
	{
		if (!player.getRoom().isAllPass)
		{
			EXMainServer.playerRuleMgr.conditionEx(13, player);

			if (player.getRoom().tipMap.size() != 0)
			{
				// 向玩家提示当前可用操作
				if (!(player.stateMachine.curState instanceof EXPlayerDrawTipState))
				{
					player.stateMachine.changeState(Global.getState(PlayerPauseState.class));
				}
				return;
			}
		}

		player.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
	}

	@Override
	public void exit(EXPlayer player)
	{

	}
}
