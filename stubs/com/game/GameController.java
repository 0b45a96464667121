// 宿主服务器（com.game）的替身：网络命令的入口
package com.game;

import com.game.data.Player;
import com.taurus.core.entity.ITObject;

public class GameController {

	/** 重连由宿主应答，托管由宿主记下，其余命令交给玩家当前的状态 */
	public void onCommand(Player player, String cmd, ITObject param) {
		switch (cmd) {
		case "reload":
			player.sendEvent("1002", player.room.getReloadInfo(player));
			return;
		case "entrust":
			player.entrust = true;
			break;
		}
		player.stateMachine.execute(cmd, 0, param);
	}
}
