// 宿主服务器（com.game）的替身：玩家积分
package com.game.data;

public class Score {

	public Player owner;

	public int total_score;

	public int round_score;

	public Score(Player owner) {
		this.owner = owner;
	}

	public void resetRound() {
		round_score = 0;
	}
}
