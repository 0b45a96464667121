/*
 * Holds one table's game state: the deck, the pending tip managers, the active card and seat, the
 * first-turn flags and the draw-game marker. startGame resets that state, deals, pulls exact
 * triples into hidden kan groups, runs event 1 for each player, sends each player 811 and puts the
 * banker into the pre-draw state. endGame scores the winner against every other player, puts
 * everyone into the wait state and broadcasts 816. liujuNum is not reset by startGame, so it
 * counts draw games across games in the room.
 */
package extend.zp;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.game.Global;
import com.game.Util;
import com.game.data.Player;
import com.game.data.Room;
import com.game.player.state.PlayerWaitState;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import extend.zp.player.state.EXPlayerPreDrawState;
import extend.zp.tip.TipManager;
import extend.zp.uitl.CardUtil;
import extend.zp.uitl.Paixing;

public class EXRoom extends Room {

	public RoomCard card;

	/** 有提示还没处理的玩家 */
	public Map<Integer, TipManager> tipMap = new HashMap<Integer, TipManager>();

	/**
	 * Set by doAction when every answer was a pass.
	 */
	public boolean isAllPass = false;
	public boolean isTianHu = true;
	public boolean isDiHu = true;

	public boolean liuju = false;
	/**
	 * Incremented by EXRoomSetpState when the deck runs out.
	 */
	public int liujuNum = 0;

	public HashSet<Integer> throwCardsSet = new HashSet<Integer>();

	public int activeCard = 0;
	public int drawCard = 0;
	public int lastDiscardSeat = 0;

	/**
	 * Replaced in startGame, so getPlayBack returns the current game's record.
	 */
	private EXPlayBack playBack = new EXPlayBack();

	public EXRoom(String roomid, ITObject config) {
		super(roomid, config);
		card = new RoomCard(this);
	}

	public EXPlayBack getPlayBack() {
		return playBack;
	}

	/**
	 * 开局：每人19张，三张成坎，四张成提，庄家摸牌
	 */
	@Override
	public void startGame() {
		tipMap.clear();
		isAllPass = false;
		isTianHu = true;
		isDiHu = true;
		liuju = false;
		throwCardsSet.clear();
		activeCard = 0;
		drawCard = 0;
		lastDiscardSeat = 0;
		// A fresh record, so earlier games' commands are not kept.
		playBack = new EXPlayBack();
		card.init();

		for (Player p : playerMapById.values()) {
			EXPlayer player = (EXPlayer) p;
			player.clear();
			player.cardInhand.addAll(card.deal());
			Collections.sort(player.cardInhand);
			// Only counts of exactly 3 become a kan; four copies stay in the hand here.
			for (Map.Entry<Integer, Integer> entry : CardUtil.getCardNumMap(player.cardInhand).entrySet()) {
				int c = entry.getKey();
				if (entry.getValue() == 3) {
					CardUtil.removeCard(player.cardInhand, c, 3);
					player.kanGroup.add(new int[] { c, c, c });
					// Marked hidden (pailie true), with its huxi taken from Paixing.
					player.opCardList.add(new OpCard(3, c, c, c, Paixing.caclHuxi(3, c), true, 0, 0));
				}
			}
			// Only ruleMap's event 1 applies (RuleDealTi); otherRuleMap has no entry for 1.
			EXMainServer.playerRuleMgr.conditionEx(1, player);
		}

		// A second loop, so every hand and the deck count are final before any 811 is sent.
		for (Player p : playerMapById.values()) {
			EXPlayer player = (EXPlayer) p;
			ITObject param = new TObject();
			param.putInt("seat", player.seat);
			param.putInt("banker_seat", bankerSeat);
			param.putInt("left_count", card.getCount());
			param.putTArray("card_list", Util.toTArray(player.cardInhand));
			param.putTArray("opcard", toTArray(player.opCardList));
			player.sendEvent("811", param);
		}

		// The banker's state is set after all the event 1 checks above.
		activeSeat = bankerSeat;
		EXPlayer banker = (EXPlayer) playerMapBySeat.get(bankerSeat);
		banker.stateMachine.changeState(Global.getState(EXPlayerPreDrawState.class));
	}

	/** 重连：每个玩家的信息和自己的手牌 */
	@Override
	public ITObject getReloadInfo(Player player) {
		ITObject data = super.getReloadInfo(player);
		ITArray list = TArray.newInstance();
		for (Player p : playerMapById.values()) {
			// The flag is true only for the requesting player's own entry.
			list.addTObject(((EXPlayer) p).getReloadInfo(p == player));
		}
		data.putTArray("info_list", list);
		// Only the requester's own hand is sent.
		data.putTArray("hand_card", Util.toTArray(((EXPlayer) player).cardInhand));
		return data;
	}

	/**
	 * 一局结束：赢家的胡息为本局分数，由另一家付；结果发给所有人
	 */
	public void endGame() {
		EXPlayer winer = null;
		// If several players had winer set, the last one met wins.
		for (Player p : playerMapById.values()) {
			if (p.winer == 1)
				winer = (EXPlayer) p;
		}
		// With no winner (a draw game), round_score and total_score are left as they were.
		if (winer != null) {
			winer.winScore = winer.huXi;
			for (Player p : playerMapById.values()) {
				// Each other player pays the full amount. Example: huXi 15 gives the winner +15
				// and every other player -15.
				int score = p == winer ? winer.winScore : -winer.winScore;
				p.score.round_score = score;
				p.score.total_score += score;
			}
		}

		ITArray list = TArray.newInstance();
		for (Player p : playerMapById.values()) {
			EXPlayer player = (EXPlayer) p;
			player.stateMachine.changeState(Global.getState(PlayerWaitState.class));
			// Non-winners' huxi is reset before it is written to the result.
			if (player != winer)
				player.resetHuXi();
			ITObject obj = new TObject();
			obj.putInt("playerid", player.playerid);
			obj.putInt("seat", player.seat);
			obj.putInt("winer", player.winer);
			obj.putInt("hu_xi", player.huXi);
			obj.putInt("round_score", player.score.round_score);
			obj.putInt("score", player.score.total_score);
			obj.putTArray("card_list", Util.toTArray(player.cardInhand));
			obj.putTArray("opcard", toTArray(player.opCardList));
			// Only the winner's entry carries the winning card and hand layout.
			if (player == winer) {
				obj.putInt("win_card", player.winCard);
				obj.putTArray("hand_card", toTArray(player.handCard));
				obj.putTArray("hand_card_ex", Util.toTArray(player.handCardEx));
			}
			list.addTObject(obj);
		}

		ITObject param = new TObject();
		param.putInt("liuju", liuju ? 1 : 0);
		param.putInt("liuju_num", liujuNum);
		param.putTArray("info_list", list);
		// The cards left in the deck are shown to everyone.
		param.putTArray("left_card", Util.toTArray(card.getAllResult()));
		broadCastToClient(0, "816", param);
	}

	private static ITArray toTArray(Iterable<OpCard> opCards) {
		ITArray list = TArray.newInstance();
		for (OpCard opCard : opCards) {
			list.addTObject(opCard.toTObject());
		}
		return list;
	}
}
