/*
 * Tries every way to split the sorted hand, plus an optional extra card, into triplets, runs,
 * 2-7-10 groups and at most one pair. It keeps the complete split with the highest total from
 * Paixing.caclHuxi. split always takes the smallest card left, and group removes one candidate
 * group containing it, recurses on the rest, then undoes its additions.
 */
package extend.zp.uitl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import extend.zp.EXPlayer;

/**
 * 胡牌拆分：手牌加 card 拆成三张一组（三张、顺子、二七十）和至多一个对子
 */
public class WinCard {

	/** 拆出的牌组 */
	public List<List<Integer>> stack = new ArrayList<List<Integer>>();
	/** 每组的胡息 */
	public List<Integer> stackHuxi = new ArrayList<Integer>();
	/** 拆剩的牌 */
	public List<Integer> cardList = new ArrayList<Integer>();

	/**
	 * -1 means no complete split has been found yet.
	 */
	private int bestHuxi = -1;

	public WinCard(EXPlayer player, List<Integer> cardInhand, int card) {
		cardList.addAll(cardInhand);
		// A card of 0 adds nothing, so only the hand is split.
		if (card != 0)
			cardList.add(card);
		Collections.sort(cardList);
	}

	/** 能全部拆开时留胡息最多的拆法，胡息加到玩家身上 */
	public boolean tryWin(EXPlayer player) {
		split(new ArrayList<Integer>(cardList), new ArrayList<List<Integer>>(), new ArrayList<Integer>(), 0);
		if (bestHuxi < 0)
			return false;
		cardList.clear();
		player.huXi += bestHuxi;
		return true;
	}

	private void split(List<Integer> cards, List<List<Integer>> groups, List<Integer> huxis, int huXi) {
		if (cards.isEmpty()) {
			// The strict comparison keeps the first complete split found on a tie. At each step
			// the tries go triplet, pair, run, then 2-7-10.
			if (huXi > bestHuxi) {
				bestHuxi = huXi;
				// Copies are needed because groups and huxis keep changing as the search
				// backtracks.
				stack = new ArrayList<List<Integer>>(groups);
				stackHuxi = new ArrayList<Integer>(huxis);
			}
			return;
		}
		// 最小的一张必在某一组里
		int card = cards.get(0);
		int num = card % 100;
		group(cards, groups, huxis, huXi, 3, card, card, card);
		// 对子至多一个
		if (groups.stream().noneMatch(g -> g.size() == 2))
			group(cards, groups, huxis, huXi, 6, card, card);
		// A run needs card % 100 of at most 8, so 109 (9) starts none.
		if (num <= 8)
			group(cards, groups, huxis, huXi, 1, card, card + 1, card + 2);
		// For example, 102 forms the group 102, 107, 110.
		if (num == 2)
			group(cards, groups, huxis, huXi, 1, card, card + 5, card + 8);
	}

	private void group(List<Integer> cards, List<List<Integer>> groups, List<Integer> huxis, int huXi, int type, Integer... group) {
		List<Integer> left = new ArrayList<Integer>(cards);
		for (Integer card : group) {
			if (!left.remove(card))
				return;
		}
		int groupHuxi = Paixing.caclHuxi(type, group[0]);
		groups.add(Arrays.asList(group));
		huxis.add(groupHuxi);
		split(left, groups, huxis, huXi + groupHuxi);
		groups.remove(groups.size() - 1);
		huxis.remove(huxis.size() - 1);
	}
}
