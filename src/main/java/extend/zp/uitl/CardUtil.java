/*
 * Counts card values in lists, removes copies of a value, and removes one matching operation
 * group.
 */
package extend.zp.uitl;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import extend.zp.OpCard;

public class CardUtil {

	/** 每种牌的张数，按牌排序 */
	public static Map<Integer, Integer> getCardNumMap(List<Integer> cards) {
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		for (int card : cards) {
			map.merge(card, 1, Integer::sum);
		}
		return map;
	}

	public static int cardNum(int card, List<Integer> cards) {
		int num = 0;
		for (int c : cards) {
			if (c == card)
				num++;
		}
		return num;
	}

	/** 从 cards 中去掉 num 张 card */
	public static void removeCard(List<Integer> cards, int card, int num) {
		for (int i = 0; i < num; i++) {
			// Boxing the card makes List.remove drop an element equal to it rather than the
			// element at that index. When fewer than num copies are present, the extra calls
			// remove nothing.
			cards.remove(Integer.valueOf(card));
		}
	}

	/** 去掉类型和牌都相同的一组 */
	public static void removeOpcard(List<OpCard> opCardList, OpCard opCard) {
		for (int i = 0; i < opCardList.size(); i++) {
			OpCard op = opCardList.get(i);
			// Only type and the three cards are compared, and only the first match is removed.
			if (op.type == opCard.type && op.card1 == opCard.card1 && op.card2 == opCard.card2 && op.card3 == opCard.card3) {
				opCardList.remove(i);
				return;
			}
		}
	}
}
