/*
 * Offers chow tips on the discarded card; subclasses change where the card comes from, how it
 * leaves the table and the state entered afterwards. action takes the card away, puts the active
 * player into the wait state if someone else chows, makes the chower active, melds the chosen pair
 * and then each further copy by the chosen bi layout.
 */
package extend.zp.player.rule;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;

import extend.zp.EXGameController;
import extend.zp.EXMainServer;
import extend.zp.EXPlayer;
import extend.zp.EXRoom;
import extend.zp.OpCard;
import extend.zp.player.rulestate.PRChiState;
import extend.zp.tip.IRuleBase;
import extend.zp.tip.Tip;
import extend.zp.uitl.Paixing;

/**
 * <p>Description: 检查出牌时的吃规则</p>
 */
public class RuleChi implements IRuleBase
{
	@Override
	public boolean condition(EXPlayer player)
	{
		// The check is done by the player's chi method, given this rule.
		return player.chi(eventCard(player.getRoom()), this);
	}

	/** 被吃、被碰的牌 */
	protected int eventCard(EXRoom room)
	{
		return room.activeCard;
	}

	/** 从桌上拿走被吃的牌 */
	protected void takeEventCard(EXRoom room)
	{
		// Clearing the seat too means the card is no longer offered from the table.
		room.activeCard = 0;
		room.lastDiscardSeat = 0;
	}

	protected Class<? extends StateBase<EXPlayer>> nextState()
	{
		return PRChiState.class;
	}

	@Override
	public void action(EXPlayer player)
	{
		EXRoom room = player.getRoom();
		// Read before changeActiveSeat, so it is the player who put the card out.
		EXPlayer activePlayer = (EXPlayer) room.playerMapBySeat.get(room.activeSeat);
		int card = eventCard(room);
		takeEventCard(room);
		// When the chower is already the active player (a drawn card), that player's state is left
		// alone.
		if (activePlayer != player)
			activePlayer.stateMachine.changeState(Global.getState(PlayerWaitState.class));
		EXMainServer.gameCtr.changeActiveSeat(room, player.seat);

		Tip tip = player.actionTip;
		chow(player, card, tip.opcard, activePlayer.seat);

		// 比牌：手里剩下的同张也要吃出去
		ITArray biList = tip.bi_list;
		int bi = player.biCard;
		while (biList.size() > 0)
		{
			ITObject obj = biList.getTObject(bi);
			EXGameController.takeCard(player, card);
			chow(player, card, obj.getTArray("opcard"), player.seat);
			biList = obj.getTArray("bi_list");
			bi = 0;
		}

		player.stateMachine.changeState(Global.getState(nextState()));
	}

	private static void chow(EXPlayer player, int card, ITArray opcard, int fromSeat)
	{
		// The group is stored as card1, card, card2, while OpCard puts the chowed card first.
		int card1 = opcard.getInt(0);
		int card2 = opcard.getInt(1);
		EXGameController.takeCard(player, card1);
		EXGameController.takeCard(player, card2);
		player.chowGroup.add(new int[] { card1, card, card2 });
		player.opCardList.add(new OpCard(1, card, card1, card2, Paixing.caclHuxi(1, card)));
		EXMainServer.gameCtr.actionCard(player, card, card, 1, fromSeat, opcard);
	}
}
