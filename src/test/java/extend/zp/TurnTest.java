/*
 * Plays the flow of a turn on a two-seat Table. It covers dealing and the banker's first draw,
 * refused and accepted discards, a discard from a kan, automatic discards by timer and by entrust,
 * and turns with nothing to discard. It also covers an empty deck ending in liuju, and reload
 * answering only the player who asks.
 */
package extend.zp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import extend.zp.player.state.EXPlayerDiscardState;
import extend.zp.uitl.CardUtil;

/**
 * 一轮：开局、摸牌、出牌、自动出牌、跳过、流局、重连
 */
public class TurnTest {

	private Table t;

	@After
	public void close() {
		t.close();
	}

	@Test
	public void openRoomDealsAndBankerDraws() throws Exception {
		t = new Table(1, 0);
		// startGame runs on the room thread, and the test waits for it.
		t.run(t.room::startGame);
		for (EXPlayer player : Arrays.asList(t.p1, t.p2)) {
			// Kan cards count 3 and ti cards 4, so each hand holds 19 in all, and no value appears
			// three or more times loose in hand.
			assertEquals(19, player.cardInhand.size() + 3 * player.kanGroup.size() + 4 * player.tiGroup.size());
			for (int num : CardUtil.getCardNumMap(player.cardInhand).values())
				assertTrue(num < 3);
		}
		t.await(t.p1, "811");
		t.await(t.p2, "811");
		String draw = t.await(t.p2, "819");
		// 有提示都过，摸的牌就进庄家的手
		while (!t.messages(0).stream().anyMatch(m -> m.startsWith("1 813 "))) {
			// Each round passes every tip holder, read on the room thread, then sleeps 200 ms so
			// the passes are handled, until p1 gets 813.
			List<Integer> holders = new ArrayList<Integer>();
			t.run(() -> holders.addAll(t.room.tipMap.keySet()));
			for (int playerid : holders)
				t.command(playerid == 1 ? t.p1 : t.p2, "action", "id=0");
			Thread.sleep(200);
		}
		// The banker's 821 is p2's 819 without left_count: {"card":c,"seat":1,"left_count":n}
		// becomes {"card":c,"seat":1}.
		assertEquals(draw.substring(0, draw.indexOf(",\"left_count\"")) + "}", t.await(t.p2, "821"));
		// The banker's first draw brings the total to 20.
		t.run(() -> assertEquals(20, t.p1.cardInhand.size() + 3 * t.p1.kanGroup.size() + 4 * t.p1.tiGroup.size()));
	}

	@Test
	public void discardRefusesCardsNotHeldOrNotPut() {
		t = new Table(1, 0);
		t.deal(t.p1, 101, 102, 105, 205);
		t.deal(t.p2, 103, 104, 207, 209);
		t.p1.notPutSet.add(105);
		t.deck(210);
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.await(t.p1, "813");
		// Counted after 813, so messages(from) holds only the two refusals.
		int from = t.count();
		// 110 is not in hand and 105 is in notPutSet, so each discard gets an empty 3005.
		t.command(t.p1, "discard", "card=110");
		t.command(t.p1, "discard", "card=105");
		t.await(t.p1, "3005");
		t.await(t.p1, "3005");
		t.run(() -> assertEquals(Arrays.asList("1 3005 {}", "1 3005 {}"), t.messages(from)));

		t.command(t.p1, "discard", "card=205");
		assertEquals("{\"card\":205,\"seat\":1}", t.await(t.p2, "812"));
		assertEquals("{\"card\":205,\"seat\":1}", t.await(t.p2, "818"));
		// The deck held only 210, so left_count is 0 after p2 draws it.
		assertEquals("{\"card\":210,\"seat\":2,\"left_count\":0}", t.await(t.p2, "819"));
		assertEquals(Arrays.asList(101, 102, 105), t.p1.cardInhand);
		assertTrue(t.room.throwCardsSet.contains(205));
	}

	@Test
	public void discardBreaksKan() {
		t = new Table(1, 0);
		t.deal(t.p1, 101);
		t.kan(t.p1, 106);
		t.deck(210);
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.command(t.p1, "discard", "card=106");
		t.await(t.p2, "812");
		t.run(() -> {
			// Discarding one 106 of the kan returns the other two to hand and removes both the kan
			// and its operation.
			assertEquals(Arrays.asList(101, 106, 106), t.p1.cardInhand);
			assertTrue(t.p1.kanGroup.isEmpty());
			assertTrue(t.p1.opCardList.isEmpty());
		});
	}

	@Test
	public void actionTimeAndEntrustDiscardAutomatically() {
		// time 1 makes the action timer fire after a second and discard for p1.
		t = new Table(1, 1);
		t.deal(t.p1, 104, 104, 205, 101);
		t.deck(210, 210);
		t.turn(t.p1, EXPlayerDiscardState.class);
		assertEquals("{\"card\":101,\"seat\":1}", t.await(t.p2, "812"));
		t.close();

		t = new Table(1, 0);
		t.deal(t.p1, 104, 104, 205);
		t.deck(210, 210);
		t.turn(t.p1, EXPlayerDiscardState.class);
		// With time 0 there is no timer, so the entrust command alone leads to the automatic
		// discard.
		t.command(t.p1, "entrust");
		assertEquals("{\"card\":104,\"seat\":1}", t.await(t.p2, "812"));
	}

	@Test
	public void handAllNotPutOrEmptySkipsTheDiscard() {
		t = new Table(1, 0);
		t.deal(t.p1, 104, 205);
		// Every card in hand is in notPutSet, so p1 gets no 813 and the turn goes to p2.
		t.p1.notPutSet.addAll(Arrays.asList(104, 205));
		t.deck(210, 210);
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.await(t.p2, "819");
		assertFalse(t.messages(0).stream().anyMatch(m -> m.startsWith("1 813 ")));
		t.close();

		t = new Table(1, 0);
		// An empty hand also passes the turn and sets isLaoYe.
		t.deck(210, 210);
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.await(t.p2, "819");
		assertTrue(t.p1.isLaoYe);
	}

	@Test
	public void emptyDeckEndsInLiuju() {
		t = new Table(1, 0);
		t.deal(t.p1, 101, 205);
		t.deal(t.p2, 103, 207);
		// With an empty deck, nobody can draw after the discard.
		t.deck();
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.command(t.p1, "discard", "card=205");
		String result = t.await(t.p1, "816");
		assertTrue(result, result.startsWith("{\"liuju\":1,\"liuju_num\":1,"));
		// In liuju no score changes, and p2 keeps its hand 103, 207.
		assertTrue(result, result.contains("\"playerid\":2,\"seat\":2,\"winer\":0,\"hu_xi\":1,\"round_score\":0,\"score\":0,\"card_list\":[103,207]"));
		assertEquals(result, t.await(t.p2, "816"));
	}

	@Test
	public void reloadAnswersThatPlayerAlone() {
		t = new Table(1, 0);
		t.deal(t.p1, 101, 205);
		t.deal(t.p2, 103, 207, 209);
		t.kan(t.p2, 106);
		t.p1.outcardList.add(110);
		t.p1.score.total_score = 5;
		t.command(t.p1, "reload");
		String info = t.await(t.p1, "1002");
		// card_count is 2 for p1. p2's 6 counts 3 in hand plus the kan's 3.
		assertTrue(info, info.contains("{\"playerid\":1,\"seat\":1,\"entrust\":0,\"outcard_list\":[110],\"score\":5,\"hu_xi\":0,\"piao\":-1,\"card_count\":2,\"opcard\":[]}"));
		assertTrue(info, info.contains("{\"playerid\":2,\"seat\":2,\"entrust\":0,\"outcard_list\":[],\"score\":0,\"hu_xi\":0,\"piao\":-1,\"card_count\":6,\"opcard\":[]}"));
		// Only the asking player's own hand_card is sent.
		assertTrue(info, info.endsWith("\"hand_card\":[101,205]}"));
		// A count of 1 shows p2 received nothing.
		t.run(() -> assertEquals(1, t.count()));
	}
}
