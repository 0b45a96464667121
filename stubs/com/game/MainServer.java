// 宿主服务器（com.game）的替身：扩展启动类的基类
package com.game;

import com.game.data.Player;
import com.game.data.Room;
import com.taurus.core.entity.ITObject;

public abstract class MainServer {

	public abstract void onStart();

	public abstract Room newRoom(String roomid, ITObject config);

	public abstract Player newPlayer(int playerid, Room room, String session_id);
}
