// 宿主服务器（com.game）的替身：玩家和房间的状态机
package com.game.state;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class StateMachine {

	private final Object owner;

	public StateBase curState;

	/** 切换前的状态 */
	public StateBase lastState;

	public StateMachine(Object owner) {
		this.owner = owner;
	}

	public void changeState(StateBase state) {
		if (curState != null)
			curState.exit(owner);
		lastState = curState;
		curState = state;
		state.enter(owner);
	}

	public void toNextState() {
		curState.toNextState(owner);
	}

	public void execute(String cmd, int gid, Object param) {
		if (curState != null)
			curState.execute(owner, cmd, gid, param);
	}
}
