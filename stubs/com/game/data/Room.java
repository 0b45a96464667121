// 宿主服务器（com.game）的替身：一个房间，所有游戏逻辑都在房间线程里跑
package com.game.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.game.Global;
import com.game.state.StateMachine;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

public abstract class Room {

	public String roomid;

	public ITObject config;

	public Map<Integer, Player> playerMapBySeat = new HashMap<Integer, Player>();

	public Map<Integer, Player> playerMapById = new LinkedHashMap<Integer, Player>();

	public int activeSeat;

	public int bankerSeat;

	public boolean isDestroy;

	public StateMachine stateMachine = new StateMachine(this);

	private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "room");
		t.setDaemon(true);
		return t;
	});

	public Room(String roomid, ITObject config) {
		this.roomid = roomid;
		this.config = config;
	}

	/** 开始一局 */
	public abstract void startGame();

	public void enqueueRunnable(Runnable runnable) {
		thread.execute(() -> {
			try {
				runnable.run();
			} catch (RuntimeException e) {
				Global.logger.error(e);
				e.printStackTrace();
			}
		});
	}

	public ITObject getReloadInfo(Player player) {
		ITObject data = new TObject();
		data.putInt("active_seat", activeSeat);
		data.putInt("banker_seat", bankerSeat);
		return data;
	}

	/** 发给除 playerid 外的所有客户端（0 为全部） */
	public void broadCastToClient(int playerid, String cmd, ITObject param) {
		for (Player player : playerMapById.values()) {
			if (player.playerid != playerid)
				player.sendEvent(cmd, param);
		}
	}

	/** 交给除 playerid 外所有玩家的当前状态 */
	public void broadCastToServer(int playerid, String cmd, ITObject param) {
		for (Player player : playerMapById.values()) {
			if (player.playerid != playerid)
				player.stateMachine.execute(cmd, 0, param);
		}
	}
}
