/*
 * Drives a two-seat Table through winning situations and checks the JSON the players receive. A
 * self-drawn win and a win on a discard both pay the winner's 8 hu xi as round score. A hand short
 * of 8 is offered no win, and with kawai 0 a drawn third 209 is offered as a win with no wei made.
 * The last test calls WinCard directly to check the chosen split and the hu xi it adds.
 */
package extend.zp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import extend.zp.player.state.EXPlayerDiscardState;
import extend.zp.player.state.EXPlayerPreDrawState;
import extend.zp.uitl.WinCard;

/**
 * 胡牌：自摸、点炮、胡息不够、kawai=0 的偎让给胡，和胡牌的拆分
 */
public class HuTest {

	private Table t;

	@After
	public void close() {
		// winCardSplits builds no Table, so t stays null there.
		if (t != null)
			t.close();
	}

	/** 1 + 坎3 + 顺子1 + 三张3 + 对子0 = 8 胡息，差一张 209 */
	private void winningHand(EXPlayer player, boolean kan) {
		t.deal(player, 102, 103, 104, 201, 201, 201, 209);
		// Without the kan the hand comes to 5 by the count above, which underEightHuXiIsNotOffered
		// relies on.
		if (kan)
			t.kan(player, 105);
	}

	@Test
	public void selfDrawnHuEndsTheRoundAndPays() {
		t = new Table(1, 0);
		winningHand(t.p1, true);
		t.deal(t.p2, 101, 110);
		// p1 draws 209 first, which pairs the single 209 in hand.
		t.deck(209, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":8,\"card\":209,\"opcard\":[209],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		t.command(t.p1, "action", "id=1");
		String result = t.await(t.p2, "816");
		// The winner's round score equals its hu xi, 8, and p2 loses the same 8.
		assertTrue(result, result.startsWith("{\"liuju\":0,\"liuju_num\":0,\"info_list\":[{\"playerid\":1,\"seat\":1,\"winer\":1,\"hu_xi\":8,\"round_score\":8,\"score\":8,"));
		assertTrue(result, result.contains("\"win_card\":209,\"hand_card\":["
				+ "{\"type\":2,\"card1\":102,\"card2\":103,\"card3\":104,\"hu_xi\":1,\"hao\":0,\"hao_card\":0},"
				+ "{\"type\":2,\"card1\":201,\"card2\":201,\"card3\":201,\"hu_xi\":3,\"hao\":0,\"hao_card\":0},"
				+ "{\"type\":1,\"card1\":209,\"card2\":209,\"card3\":0,\"hu_xi\":0,\"hao\":0,\"hao_card\":0}],\"hand_card_ex\":[]}"));
		assertTrue(result, result.contains("{\"playerid\":2,\"seat\":2,\"winer\":0,\"hu_xi\":1,\"round_score\":-8,\"score\":-8,\"card_list\":[101,110]"));

		// The finished round's scores stay on both players and show up in a later reload.
		t.command(t.p2, "reload");
		String info = t.await(t.p2, "1002");
		assertTrue(info, info.contains("\"playerid\":1,\"seat\":1,\"entrust\":0,\"outcard_list\":[],\"score\":8,"));
		assertTrue(info, info.contains("\"playerid\":2,\"seat\":2,\"entrust\":0,\"outcard_list\":[],\"score\":-8,"));
	}

	@Test
	public void huOnDiscard() {
		t = new Table(1, 0);
		winningHand(t.p1, true);
		t.deal(t.p2, 110, 209);
		t.turn(t.p2, EXPlayerDiscardState.class);
		t.command(t.p2, "discard", "card=209");
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":8,\"card\":209,\"opcard\":[209],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		t.command(t.p1, "action", "id=1");
		String result = t.await(t.p1, "816");
		assertTrue(result, result.contains("\"playerid\":1,\"seat\":1,\"winer\":1,\"hu_xi\":8,\"round_score\":8,\"score\":8,"));
		assertTrue(result, result.contains("\"playerid\":2,\"seat\":2,\"winer\":0,\"hu_xi\":1,\"round_score\":-8,\"score\":-8,\"card_list\":[110]"));
	}

	@Test
	public void underEightHuXiIsNotOffered() {
		t = new Table(1, 0);
		winningHand(t.p1, false);
		t.deal(t.p2, 101, 110);
		t.deck(209, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		// Waiting for p2's 821 lets the draw be handled before checking that no 814 went to
		// anyone.
		t.await(t.p2, "821");
		assertFalse(t.messages(0).stream().anyMatch(m -> m.contains(" 814 ")));
	}

	@Test
	public void weiWithKawai0LeavesAWinningCardToHu() {
		t = new Table(0, 0);
		winningHand(t.p1, true);
		// A second 209 in hand makes the drawn 209 a third copy. With kawai 0 the test expects the
		// win to be offered and no wei made.
		t.p1.cardInhand.add(209);
		t.deal(t.p2, 101, 110);
		t.deck(209, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":8,\"card\":209,\"opcard\":[209],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		assertTrue(t.p1.weiGroup.isEmpty());
	}

	private static List<List<Integer>> split(EXPlayer player, Integer... cards) {
		// Card 0 splits the given cards alone. A failed split returns null and adds nothing to
		// player.huXi.
		WinCard win = new WinCard(player, Arrays.asList(cards), 0);
		return win.tryWin(player) ? win.stack : null;
	}

	@Test
	public void winCardSplits() {
		EXPlayer player = new EXPlayer(1, null, "s");
		assertEquals(Arrays.asList(Arrays.asList(101, 102, 103), Arrays.asList(202, 207, 210)), split(player, 101, 102, 103, 202, 207, 210));
		// player.huXi adds up over calls: 2 here, 5 after adding 3, 14 after adding 9. The failed
		// splits below leave it at 14.
		assertEquals(2, player.huXi);
		assertEquals(Arrays.asList(Arrays.asList(105, 105, 105), Arrays.asList(109, 109)), split(player, 109, 105, 105, 109, 105));
		assertEquals(5, player.huXi);
		// 三个三张的胡息多于三个顺子
		assertEquals(Arrays.asList(Arrays.asList(101, 101, 101), Arrays.asList(102, 102, 102), Arrays.asList(103, 103, 103)),
				split(player, 101, 102, 103, 101, 102, 103, 101, 102, 103));
		assertEquals(14, player.huXi);
		// 不同花色不成句
		assertEquals(null, split(player, 109, 110, 201));
		assertEquals(null, split(player, 101, 102, 104));
		// 对子只能有一个
		assertEquals(null, split(player, 101, 101, 105, 105, 109, 109));
		assertEquals(14, player.huXi);
	}
}
