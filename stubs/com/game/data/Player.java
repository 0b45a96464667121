// 宿主服务器（com.game）的替身：房间里的一个玩家
package com.game.data;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateMachine;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.permanent.TPServer;

public abstract class Player {

	public int playerid;

	public Room room;

	public String session_id;

	public int seat;

	public int nextSeat;

	public int winer;

	public boolean entrust;

	public Score score;

	public StateMachine stateMachine;

	private ScheduledFuture<?> actionTimer;

	public Player(int playerid, Room table, String session_id) {
		this.playerid = playerid;
		this.room = table;
		this.session_id = session_id;
		this.score = newScore();
		this.stateMachine = new StateMachine(this);
		this.stateMachine.changeState(Global.getState(PlayerWaitState.class));
	}

	protected Score newScore() {
		return new Score(this);
	}

	public ITObject getReloadInfo() {
		ITObject data = new TObject();
		data.putInt("playerid", playerid);
		data.putInt("seat", seat);
		data.putInt("entrust", entrust ? 1 : 0);
		return data;
	}

	public void clear() {
	}

	public boolean isEntrust() {
		return entrust;
	}

	public void sendEvent(String cmd, ITObject param) {
		Global.sender.send(this, cmd, param);
	}

	/** 行动时间（托管时 1 秒）到了，向当前状态发 "timer_auto" */
	public void startActionTimer() {
		stopActionTimer();
		int time = entrust ? 1 : room.config.getInt("time");
		if (time <= 0)
			return;
		ScheduledFuture<?>[] timer = new ScheduledFuture<?>[1];
		timer[0] = TPServer.me().getTimerPool().schedule(() -> room.enqueueRunnable(() -> {
			if (actionTimer == timer[0]) {
				actionTimer = null;
				stateMachine.execute("timer_auto", 0, null);
			}
		}), time, TimeUnit.SECONDS);
		actionTimer = timer[0];
	}

	public void stopActionTimer() {
		if (actionTimer != null) {
			actionTimer.cancel(false);
			actionTimer = null;
		}
	}
}
