/*
 * Builds the extension's server, one room and two players the way HostExample does, then records
 * every message sent to this room's players in one list. turn and run execute code on the room
 * thread and block until it finishes. command only queues a command, and tests read its results
 * with await, which moves a shared cursor through the recorded messages.
 */
package extend.zp;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.game.Global;
import com.game.state.StateBase;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

/**
 * 测试用的牌桌：像宿主那样启动扩展、开两人房间，记下客户端收到的消息
 */
public class Table {

	public final EXRoom room;
	public final EXPlayer p1;
	public final EXPlayer p2;

	/** "收件人 消息号 JSON" */
	private final List<String> messages = new ArrayList<String>();
	/**
	 * Index of the first message await has not scanned yet. It is shared by both players, so a
	 * message skipped while waiting for one player is never returned later for the other.
	 */
	private int seen = 0;

	public Table(int kawai, int time) {
		EXMainServer server = new EXMainServer();
		server.onStart();
		ITObject config = new TObject();
		config.putInt("kawai", kawai);
		// time is read by Player.startActionTimer, where 0 schedules no action timer.
		config.putInt("time", time);
		room = (EXRoom) server.newRoom("1", config);
		p1 = seat(server, 1);
		p2 = seat(server, 2);
		room.bankerSeat = 1;
		room.activeSeat = 1;
		// The sender is static, so the room check keeps out messages from rooms of tables built
		// earlier in the same JVM. notifyAll wakes a blocked await.
		Global.sender = (player, cmd, param) -> {
			if (player.room == room) {
				synchronized (messages) {
					messages.add(player.playerid + " " + cmd + " " + param);
					messages.notifyAll();
				}
			}
		};
	}

	private EXPlayer seat(EXMainServer server, int seat) {
		EXPlayer player = (EXPlayer) server.newPlayer(seat, room, "s" + seat);
		player.seat = seat;
		// 1 % 2 + 1 = 2 and 2 % 2 + 1 = 1, so the two seats point at each other.
		player.nextSeat = seat % 2 + 1;
		room.playerMapBySeat.put(seat, player);
		room.playerMapById.put(player.playerid, player);
		return player;
	}

	/** 给玩家手牌 */
	public void deal(EXPlayer player, Integer... cards) {
		player.cardInhand.clear();
		player.cardInhand.addAll(Arrays.asList(cards));
	}

	/** 牌堆，从前往后摸 */
	public void deck(Integer... cards) {
		room.card.cardList.clear();
		room.card.cardList.addAll(Arrays.asList(cards));
	}

	public void kan(EXPlayer player, int card) {
		player.kanGroup.add(new int[] { card, card, card });
		player.opCardList.add(new OpCard(3, card, card, card, 3, true, 0, 0));
	}

	/** 轮到 player，从 state 开始 */
	public void turn(EXPlayer player, Class<? extends StateBase<EXPlayer>> state) {
		run(() -> {
			room.activeSeat = player.seat;
			player.stateMachine.changeState(Global.getState(state));
		});
	}

	/** 像网络那样把命令交给扩展，参数写成 "card=105" */
	public void command(EXPlayer player, String cmd, String... params) {
		ITObject param = new TObject();
		for (String pair : params) {
			String[] kv = pair.split("=");
			// Every value must be an integer; a pair such as "id=x" throws NumberFormatException
			// in the test thread.
			param.putInt(kv[0], Integer.parseInt(kv[1]));
		}
		// Returns without waiting for the room thread.
		room.enqueueRunnable(() -> Global.gameCtr.onCommand(player, cmd, param));
	}

	/** 在房间线程里执行并等它完成 */
	public void run(Runnable runnable) {
		CountDownLatch latch = new CountDownLatch(1);
		room.enqueueRunnable(() -> {
			try {
				runnable.run();
			} finally {
				// Released in finally, so a runnable that throws does not leave the test waiting
				// out the timeout.
				latch.countDown();
			}
		});
		try {
			if (!latch.await(5, TimeUnit.SECONDS))
				fail("room thread timed out");
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 等玩家收到下一条 cmd 消息（跳过其间的消息），返回它的 JSON */
	public String await(EXPlayer player, String cmd) {
		String prefix = player.playerid + " " + cmd + " ";
		long end = System.currentTimeMillis() + 6000;
		synchronized (messages) {
			while (true) {
				for (; seen < messages.size(); seen++) {
					// seen is moved past the match, so the next await starts after it.
					if (messages.get(seen).startsWith(prefix))
						return messages.get(seen++).substring(prefix.length());
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					fail("no " + prefix + " in " + messages);
				try {
					// Wakes on notifyAll from the sender or at the deadline, then rescans from
					// seen.
					messages.wait(left);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** 到现在为止收到的消息，从 from 开始 */
	public List<String> messages(int from) {
		synchronized (messages) {
			// Copied under the lock because the room thread keeps appending.
			return new ArrayList<String>(messages.subList(from, messages.size()));
		}
	}

	public int count() {
		synchronized (messages) {
			return messages.size();
		}
	}

	public void close() {
		run(() -> room.isDestroy = true);
	}
}
