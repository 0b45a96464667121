/*
 * Starts the extension. onStart creates the controller and rule manager in static fields and also
 * registers the controller as Global.gameCtr; the factories return this extension's room and
 * player types.
 */
package extend.zp;

import com.game.Global;
import com.game.MainServer;
import com.game.data.Player;
import com.game.data.Room;
import com.taurus.core.entity.ITObject;

import extend.zp.player.PlayerRuleManager;

/**
 * 字牌扩展的启动类，由宿主按名字载入
 */
public class EXMainServer extends MainServer {

	/**
	 * Shared by every room; null until onStart runs.
	 */
	public static EXGameController gameCtr;

	public static PlayerRuleManager playerRuleMgr;

	@Override
	public void onStart() {
		gameCtr = new EXGameController();
		Global.gameCtr = gameCtr;
		playerRuleMgr = new PlayerRuleManager();
	}

	@Override
	public Room newRoom(String roomid, ITObject config) {
		return new EXRoom(roomid, config);
	}

	@Override
	public Player newPlayer(int playerid, Room room, String session_id) {
		return new EXPlayer(playerid, room, session_id);
	}
}
