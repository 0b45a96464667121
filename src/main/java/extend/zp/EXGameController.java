/*
 * Handles a player's answer to offered tips: the "action" command passes its id and bi to that
 * player's TipManager, and any other command goes to the base controller. It also sends the drawn
 * card (819) and the discard prompt (813) to one player, and broadcasts discards (812) and melds
 * (815) to the room. outCard takes the card out of the hand, records it as the room's active card,
 * broadcasts it, then runs event 10 so other players can pong, chow or win on it. takeCard breaks
 * a kan or ti group back into loose hand cards when the card is not loose.
 */
package extend.zp;

import java.util.Collections;

import com.game.GameController;
import com.game.Util;
import com.game.data.Player;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import extend.zp.uitl.CardUtil;

/**
 * 发给客户端的消息：
 * 811 开局手牌 812 出牌 813 请出牌 814 提示 815 吃碰偎溜 816 一局结果 818 弃牌 819 摸牌 821 摸牌进手 3005 不能出
 */
public class EXGameController extends GameController {

	/** 应答提示：action id=提示号(0为过) bi=比牌放法 */
	@Override
	public void onCommand(Player player, String cmd, ITObject param) {
		// Returns early so the base controller never sees "action".
		if ("action".equals(cmd)) {
			((EXPlayer) player).tipMgr.doAction(param.getInt("id"), param.getInt("bi"));
			return;
		}
		super.onCommand(player, cmd, param);
	}

	/** 告诉摸牌的玩家他摸到的牌 */
	public void getCard(EXPlayer player, int leftCount) {
		ITObject param = new TObject();
		param.putInt("card", player.drawCard);
		param.putInt("seat", player.seat);
		param.putInt("left_count", leftCount);
		player.sendEvent("819", param);
	}

	/** 请玩家出牌 */
	public void discardTipEvent(EXPlayer player) {
		ITObject param = new TObject();
		param.putInt("seat", player.seat);
		param.putTArray("card_list", Util.toTArray(player.cardInhand));
		player.sendEvent("813", param);
	}

	/** 出牌：告诉所有人，再看其他玩家碰、吃、胡 */
	public void outCard(EXPlayer player, int card) {
		// The hand is updated before the room records the card, so rule checks see the hand
		// without it.
		takeCard(player, card);
		EXRoom room = player.getRoom();
		room.activeCard = card;
		room.lastDiscardSeat = player.seat;

		ITObject param = new TObject();
		param.putInt("card", card);
		param.putInt("seat", player.seat);
		room.broadCastToClient(0, "812", param);

		// ruleMap has no entry for 10, so only the other players are checked, against pong, chow
		// and win.
		EXMainServer.playerRuleMgr.conditionEx(10, player);
	}

	/** 吃、碰、偎、溜告诉所有人 */
	public void actionCard(EXPlayer player, int card, int topCard, int type, int fromSeat, ITArray opcard) {
		ITObject param = new TObject();
		param.putInt("seat", player.seat);
		param.putInt("card", card);
		param.putInt("type", type);
		param.putInt("from_seat", fromSeat);
		param.putTArray("opcard", opcard);
		player.room.broadCastToClient(0, "815", param);
	}

	/**
	 * Only sets the field; nothing is sent to clients.
	 */
	public void changeActiveSeat(EXRoom room, int seat) {
		room.activeSeat = seat;
	}

	/** 从手里拿走一张牌，手里没有就拆开这张牌的坎或提 */
	public static void takeCard(EXPlayer player, int card) {
		// When a loose copy exists, no group is touched.
		if (!player.cardInhand.contains(card)) {
			for (int i = 0; i < player.kanGroup.size(); i++) {
				// Only the first card of each group is compared, since a group holds copies of one
				// card.
				if (card == player.kanGroup.get(i)[0]) {
					player.kanGroup.remove(i);
					CardUtil.removeOpcard(player.opCardList, new OpCard(3, card, card, card, 0));
					// Returns the kan's three copies to the hand; the last line then removes one.
					// Example: hand without 5 and kan {5,5,5} leaves two loose 5s.
					Collections.addAll(player.cardInhand, card, card, card);
					break;
				}
			}
			for (int i = 0; i < player.tiGroup.size(); i++) {
				if (card == player.tiGroup.get(i)[0]) {
					player.tiGroup.remove(i);
					CardUtil.removeOpcard(player.opCardList, new OpCard(7, card, card, card, 0));
					// A ti gives back four copies, so three stay loose after the removal.
					Collections.addAll(player.cardInhand, card, card, card, card);
					break;
				}
			}
			// Sorted again because the copies are appended at the end.
			Collections.sort(player.cardInhand);
		}
		CardUtil.removeCard(player.cardInhand, card, 1);
	}
}
