/*
 * Plays single turns of a two-seat Table and checks tips (814), made groups (815) and 813 card
 * lists. It covers chi with bi, 2-7-10 chi of a drawn card, pong, passes, wei under both kawai
 * settings, liu from a hand triplet, a wei, a kan and a ti, and a dead hand. Each test sets hands
 * and the deck directly, starts from a chosen state, and checks internal groups through t.run on
 * the room thread.
 */
package extend.zp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import extend.zp.player.rule.RuleChi;
import extend.zp.player.state.EXPlayerDiscardState;
import extend.zp.player.state.EXPlayerPreDrawState;

/**
 * 提示和应答：吃、碰、偎、溜、过、死牌
 */
public class TipTest {

	private Table t;

	@After
	public void close() {
		// Every test builds a table, so t is never null here. Tests that build several tables
		// close the earlier ones themselves.
		t.close();
	}

	@Test
	public void chiDiscardWithBi() {
		t = new Table(1, 0);
		t.deal(t.p1, 105, 201);
		// p2's 103 104 and 106 107 each run with 105, so each chi tip lists the other pair as its
		// bi.
		t.deal(t.p2, 103, 104, 105, 106, 107, 209);
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.command(t.p1, "discard", "card=105");
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":1,\"card\":105,\"opcard\":[103,104],\"bi_list\":[{\"opcard\":[106,107],\"bi_list\":[]}]},"
				+ "{\"id\":2,\"type\":1,\"card\":105,\"opcard\":[106,107],\"bi_list\":[{\"opcard\":[103,104],\"bi_list\":[]}]}]}", t.await(t.p2, "814"));
		// The test expects bi=0 to choose the single bi entry, [106,107], which makes a second chi
		// of 105 from p2's own hand.
		t.command(t.p2, "action", "id=1", "bi=0");
		assertEquals("{\"seat\":2,\"card\":105,\"type\":1,\"from_seat\":1,\"opcard\":[103,104]}", t.await(t.p1, "815"));
		// The bi is reported with from_seat 2, p2's own seat.
		assertEquals("{\"seat\":2,\"card\":105,\"type\":1,\"from_seat\":2,\"opcard\":[106,107]}", t.await(t.p1, "815"));
		assertEquals("{\"seat\":2,\"card_list\":[209]}", t.await(t.p2, "813"));
		t.run(() -> {
			// Each chow group stores the taken card between the two hand cards.
			assertArrayEquals(new int[] { 103, 105, 104 }, t.p2.chowGroup.get(0));
			assertArrayEquals(new int[] { 106, 105, 107 }, t.p2.chowGroup.get(1));
			// After the chi the active card is cleared to 0 and the turn stays with p2.
			assertEquals(0, t.room.activeCard);
			assertEquals(2, t.room.activeSeat);
		});
	}

	@Test
	public void drawerChisHisDrawnCardBy2710() {
		t = new Table(1, 0);
		t.deal(t.p1, 102, 110, 201, 203);
		// The drawn 107 with 102 and 110 forms the 2-7-10 group. 201 and 203 run with nothing, so
		// this is the only tip and it has no bi.
		t.deal(t.p2, 201, 209);
		t.deck(107, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":1,\"card\":107,\"opcard\":[102,110],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		t.command(t.p1, "action", "id=1");
		assertEquals("{\"seat\":1,\"card\":107,\"type\":1,\"from_seat\":1,\"opcard\":[102,110]}", t.await(t.p2, "815"));
		assertEquals("{\"seat\":1,\"card_list\":[201,203]}", t.await(t.p1, "813"));
		// drawCard is cleared once the drawn card is used.
		assertEquals(0, t.p1.drawCard);
	}

	@Test
	public void passedChiIsOfferedAgainOnlyBy2710() {
		t = new Table(1, 0);
		t.deal(t.p1, 107, 201);
		t.deal(t.p2, 102, 106, 108, 110, 201, 209);
		t.deck(210, 210);
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.command(t.p1, "discard", "card=107");
		String tips = t.await(t.p2, "814");
		// 107 has two runs here: 106 108, and the 2-7-10 pair 102 110.
		assertTrue(tips, tips.contains("[106,108]") && tips.contains("[102,110]"));
		t.command(t.p2, "action", "id=0");
		t.await(t.p2, "818");
		t.run(() -> {
			// Passing records 107 in chouChiSet. When 107 is offered again, p2 gets only the
			// 2-7-10 tip, stored under key 1.
			assertTrue(t.p2.chouChiSet.contains(107));
			t.p2.tipMgr.clean();
			assertTrue(t.p2.chi(107, new RuleChi()));
			assertEquals(1, t.p2.tipMgr.tipList.size());
			assertEquals("[102,110]", t.p2.tipMgr.tipList.get(1).opcard.toString());
			t.p2.tipMgr.clean();
			// No pair in p2's hand runs with 105, so chi returns false.
			assertFalse(t.p2.chi(105, new RuleChi()));
		});
	}

	@Test
	public void pongDiscard() {
		t = new Table(1, 0);
		t.deal(t.p1, 105, 201);
		// The two 105 in p2's hand pong p1's discard.
		t.deal(t.p2, 105, 105, 209);
		t.turn(t.p1, EXPlayerDiscardState.class);
		t.command(t.p1, "discard", "card=105");
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":2,\"card\":105,\"opcard\":[105,105],\"bi_list\":[]}]}", t.await(t.p2, "814"));
		t.command(t.p2, "action", "id=1");
		assertEquals("{\"seat\":2,\"card\":105,\"type\":2,\"from_seat\":1,\"opcard\":[105,105]}", t.await(t.p1, "815"));
		assertEquals("{\"seat\":2,\"card_list\":[209]}", t.await(t.p2, "813"));
		assertEquals(1, t.p2.pongGroup.size());
	}

	@Test
	public void pongDrawnCardBreaksKan() {
		t = new Table(1, 0);
		t.deal(t.p1, 201, 203);
		t.deal(t.p2, 101);
		// p2 holds a kan of 208, and p1 draws a fourth 208, which p2 pongs with two cards of the
		// kan.
		t.kan(t.p2, 208);
		t.deck(208, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		t.await(t.p2, "814");
		t.command(t.p2, "action", "id=1");
		assertEquals("{\"seat\":2,\"card\":208,\"type\":2,\"from_seat\":1,\"opcard\":[208,208]}", t.await(t.p1, "815"));
		// The kan's third 208 goes back to hand, and notPutSet records 208, so a discard of it is
		// refused like the one in TurnTest.
		assertEquals("{\"seat\":2,\"card_list\":[101,208]}", t.await(t.p2, "813"));
		t.run(() -> {
			assertTrue(t.p2.kanGroup.isEmpty());
			assertTrue(t.p2.notPutSet.contains(208));
			OpCard pong = t.p2.opCardList.get(0);
			assertEquals(Arrays.asList(2, 4, 208), Arrays.asList(pong.type, pong.hao, pong.haoCard));
		});
	}

	@Test
	public void passingLetsTheDrawGoOn() {
		t = new Table(1, 0);
		t.deal(t.p1, 201, 203);
		t.deal(t.p2, 208, 208);
		t.deck(208, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		t.await(t.p2, "814");
		// Passing p2's pong tip lets p1's drawn 208 be shown to p2 (821), and p1 goes on to 813.
		// chouPongSet records the passed 208.
		t.command(t.p2, "action", "id=0");
		assertEquals("{\"card\":208,\"seat\":1}", t.await(t.p2, "821"));
		t.await(t.p1, "813");
		assertTrue(t.p2.chouPongSet.contains(208));
	}

	@Test
	public void weiOfferedWithKawai1IsType5AfterPassedPong() {
		t = new Table(1, 0);
		t.deal(t.p1, 104, 104, 201, 205);
		t.deal(t.p2, 209);
		// The pong of 104 is marked as passed earlier. With kawai 1 the wei is offered as tip type
		// 4 but made as type 5.
		t.p1.chouPongSet.add(104);
		t.deck(104, 210, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":4,\"card\":104,\"opcard\":[104,104],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		t.command(t.p1, "action", "id=1");
		assertEquals("{\"seat\":1,\"card\":104,\"type\":5,\"from_seat\":1,\"opcard\":[104,104]}", t.await(t.p2, "815"));
		assertDiscardsOnceAndTurnGoesOn();
	}

	@Test
	public void weiMadeAtOnceWithKawai0() {
		// With kawai 0 the wei is made without a tip and reported as type 4.
		t = new Table(0, 0);
		t.deal(t.p1, 104, 104, 201, 205);
		t.deal(t.p2, 209);
		t.deck(104, 210, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		assertEquals("{\"seat\":1,\"card\":104,\"type\":4,\"from_seat\":1,\"opcard\":[104,104]}", t.await(t.p2, "815"));
		assertDiscardsOnceAndTurnGoesOn();
	}

	private void assertDiscardsOnceAndTurnGoesOn() {
		// 104 is no longer listed after the wei, and discarding 201 leaves [205].
		assertEquals("{\"seat\":1,\"card_list\":[201,205]}", t.await(t.p1, "813"));
		t.command(t.p1, "discard", "card=201");
		t.await(t.p2, "818");
		// From the deck 104, 210, 210, p1 drew 104 and p2 draws one 210, leaving 1.
		assertEquals("{\"card\":210,\"seat\":2,\"left_count\":1}", t.await(t.p2, "819"));
		t.await(t.p2, "813");
		List<String> messages = t.messages(0);
		// Exactly one 813 for p1 and one draw by seat 2: the wei neither repeated the prompt nor
		// skipped p2.
		assertEquals(1, messages.stream().filter(m -> m.startsWith("1 813 ")).count());
		assertEquals(1, messages.stream().filter(m -> m.startsWith("2 819 ") && m.contains("\"seat\":2")).count());
		assertTrue(t.p1.weiGroup.size() == 1 && t.p1.cardInhand.equals(Arrays.asList(205)));
		assertTrue(t.p1.notPutSet.contains(104));
	}

	@Test
	public void liuOfDrawnCardAndAfterWei() {
		drawFourth();
		// Id 2 is the liu of the three 104 in hand with the drawn one.
		assertTrue(t.await(t.p1, "814").contains("{\"id\":2,\"type\":7,\"card\":104,\"opcard\":[104,104,104]"));
		t.command(t.p1, "action", "id=2");
		assertEquals("{\"seat\":1,\"card\":104,\"type\":7,\"from_seat\":1,\"opcard\":[104,104,104]}", t.await(t.p2, "815"));
		assertLiuThenNextSeatDraws();
		// Closed here because drawFourth builds a new table.
		t.close();

		// 偎了以后手里还有第四张：偎溜
		drawFourth();
		t.await(t.p1, "814");
		// Taking id 1 first, the wei by the comment above, brings a new tip that holds only the
		// liu with the fourth 104 left in hand.
		t.command(t.p1, "action", "id=1");
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":7,\"card\":104,\"opcard\":[104,104,104],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		t.command(t.p1, "action", "id=1");
		assertEquals("{\"seat\":1,\"card\":104,\"type\":7,\"from_seat\":1,\"opcard\":[104,104,104]}", t.await(t.p2, "815"));
		assertLiuThenNextSeatDraws();
		// The liu takes the wei's three cards out of weiGroup.
		assertTrue(t.p1.weiGroup.isEmpty());
		t.close();

		// 先前偎过，摸到第四张
		t = new Table(1, 0);
		t.deal(t.p1, 201);
		// The earlier wei is set directly in both weiGroup and opCardList.
		t.p1.weiGroup.add(new int[] { 104, 104, 104 });
		t.p1.opCardList.add(new OpCard(4, 104, 104, 104, 4));
		t.deal(t.p2, 209);
		t.deck(104, 210, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":7,\"card\":104,\"opcard\":[104,104,104],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		t.command(t.p1, "action", "id=1");
		assertLiuThenNextSeatDraws();
		assertTrue(t.p1.weiGroup.isEmpty());
	}

	@Test
	public void liuOfKanAndTi() {
		t = new Table(1, 0);
		t.deal(t.p1, 201);
		t.kan(t.p1, 104);
		t.deal(t.p2, 209);
		t.deck(104, 210, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		assertTrue(t.await(t.p1, "814").contains("{\"id\":2,\"type\":7,\"card\":104,\"opcard\":[104,104,104]"));
		t.command(t.p1, "action", "id=2");
		// Liu of a kan lists all four 104.
		assertEquals("{\"seat\":1,\"card\":104,\"type\":7,\"from_seat\":1,\"opcard\":[104,104,104,104]}", t.await(t.p2, "815"));
		assertLiuThenNextSeatDraws();
		assertTrue(t.p1.kanGroup.isEmpty());
		t.close();

		// 碰了以后把提溜出来
		t = new Table(1, 0);
		t.deal(t.p1, 105, 105, 201);
		t.p1.tiGroup.add(new int[] { 106, 106, 106, 106 });
		// A ti of 106 is set directly. The pong of p2's discarded 105 comes first (id 1), then the
		// ti is offered as a liu.
		t.p1.opCardList.add(new OpCard(7, 106, 106, 106, 5, true, 2, 106));
		t.deal(t.p2, 105, 209);
		t.deck(210, 210);
		t.turn(t.p2, EXPlayerDiscardState.class);
		t.command(t.p2, "discard", "card=105");
		t.await(t.p1, "814");
		t.command(t.p1, "action", "id=1");
		assertEquals("{\"tip_list\":[{\"id\":1,\"type\":7,\"card\":106,\"opcard\":[106,106,106],\"bi_list\":[]}]}", t.await(t.p1, "814"));
		t.command(t.p1, "action", "id=1");
		assertEquals("{\"seat\":1,\"card\":106,\"type\":7,\"from_seat\":1,\"opcard\":[106,106,106,106]}", t.await(t.p2, "815"));
		assertLiuThenNextSeatDraws();
		assertTrue(t.p1.tiGroup.isEmpty());
	}

	/** 手里三张 104，摸到第四张 */
	private void drawFourth() {
		t = new Table(1, 0);
		t.deal(t.p1, 104, 104, 104, 201);
		t.deal(t.p2, 209);
		t.deck(104, 210, 210);
		t.turn(t.p1, EXPlayerPreDrawState.class);
	}

	private void assertLiuThenNextSeatDraws() {
		t.await(t.p2, "819");
		// After a liu p1 gets no 813, and p2 draws next.
		assertFalse(t.messages(0).stream().anyMatch(m -> m.startsWith("1 813 ")));
		assertEquals(1, t.p1.liuGroup.size());
		// Each liu counts one in kongCount and adds a type 7 operation at the end of opCardList.
		assertEquals(1, t.p1.kongCount);
		assertEquals(7, t.p1.opCardList.get(t.p1.opCardList.size() - 1).type);
	}

	@Test
	public void deadHandStopsWeiAndLiu() {
		t = new Table(1, 0);
		t.deal(t.p1, 104, 104, 104);
		t.deal(t.p2, 209);
		// With every card in hand in notPutSet, handleDeadPut marks the hand dead. Drawing the
		// fourth 104 then brings no tip for anyone.
		t.p1.notPutSet.add(104);
		t.deck(104, 210, 210);
		t.run(() -> t.p1.handleDeadPut());
		assertTrue(t.p1.isDeadPut);
		t.turn(t.p1, EXPlayerPreDrawState.class);
		t.await(t.p2, "821");
		assertFalse(t.messages(0).stream().anyMatch(m -> m.contains(" 814 ")));
	}
}
