/*
 * Lists the ways a card can be chowed from a hand: each pair from pairs(card) with both cards
 * present. If the hand then still holds another copy of the card, that copy must itself be
 * chowable from what is left, checked recursively; otherwise the option is dropped. Each option
 * holds its pair and the nested options for that copy.
 */
package extend.zp.uitl;

import java.util.ArrayList;
import java.util.List;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

/**
 * 吃牌：card 和手里两张同花色的牌组成顺子或二七十；
 * 手里还有同张时要比，每一张同张也要这样吃出去
 */
public class ChowCard {

	private List<Integer> cards;
	private int card;

	public ChowCard(List<Integer> cards, int card) {
		this.cards = cards;
		this.card = card;
	}

	/** 每种吃法加一个 {opcard: 用的两张, bi_list: 比牌的放法}，有吃法返回 true */
	public boolean tryChow(ITArray list) {
		tryChow(cards, list);
		return list.size() > 0;
	}

	private void tryChow(List<Integer> hand, ITArray list) {
		for (int[] pair : pairs(card)) {
			// Copied, so the caller's hand and sibling options are not changed.
			List<Integer> left = new ArrayList<Integer>(hand);
			if (!left.remove(Integer.valueOf(pair[0])) || !left.remove(Integer.valueOf(pair[1])))
				continue;
			ITArray biList = TArray.newInstance();
			// Removes one extra copy; the recursion handles any further copies.
			if (left.remove(Integer.valueOf(card))) {
				tryChow(left, biList);
				if (biList.size() == 0)
					continue;
			}
			ITArray opcard = TArray.newInstance();
			opcard.addInt(pair[0]);
			opcard.addInt(pair[1]);
			ITObject obj = new TObject();
			obj.putTArray("opcard", opcard);
			obj.putTArray("bi_list", biList);
			list.addTObject(obj);
		}
	}

	/** 能和 card 组成一句的两张 */
	private static List<int[]> pairs(int card) {
		// Rank from the last two digits. Example: 105 gives pairs {103,104}, {104,106} and
		// {106,107}; 110 gives {108,109} and {102,107}.
		int num = card % 100;
		List<int[]> pairs = new ArrayList<int[]>();
		if (num >= 3)
			pairs.add(new int[] { card - 2, card - 1 });
		if (num >= 2 && num <= 9)
			pairs.add(new int[] { card - 1, card + 1 });
		if (num <= 8)
			pairs.add(new int[] { card + 1, card + 2 });
		if (num == 2)
			pairs.add(new int[] { card + 5, card + 8 });
		else if (num == 7)
			pairs.add(new int[] { card - 5, card + 3 });
		else if (num == 10)
			pairs.add(new int[] { card - 8, card - 3 });
		return pairs;
	}
}
