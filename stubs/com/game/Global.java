// 宿主服务器（com.game）的替身：只含扩展调用的成员
package com.game;

import java.util.HashMap;
import java.util.Map;

import com.game.data.Player;
import com.taurus.core.entity.ITObject;
import com.taurus.core.util.Logger;

public class Global {

	/** 宿主的网络出口：客户端收到的每条消息 */
	public interface Sender {
		void send(Player player, String cmd, ITObject param);
	}

	public static Logger logger = Logger.getLogger(Global.class);

	public static GameController gameCtr;

	public static Sender sender = (player, cmd, param) -> {
	};

	private static final Map<Class<?>, Object> stateMap = new HashMap<Class<?>, Object>();

	/** 每个状态类只有一个实例 */
	public static synchronized <T> T getState(Class<T> cls) {
		Object state = stateMap.get(cls);
		if (state == null) {
			try {
				state = cls.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			stateMap.put(cls, state);
		}
		return cls.cast(state);
	}
}
