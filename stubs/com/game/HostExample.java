// 宿主服务器的替身：示例。像宿主那样按名字载入扩展的启动类，开一个两人房间并开局，
// 把标准输入的命令 "<playerid> <command> [key=value ...]" 像网络那样交给扩展，
// 客户端收到的每条消息打印一行：收件人 消息号 JSON
// 用法：java -cp target/classes com.game.HostExample [kawai] [行动秒数]
package com.game;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.game.data.Player;
import com.game.data.Room;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

public class HostExample {

	public static void main(String[] args) throws Exception {
		ITObject config = new TObject();
		config.putInt("kawai", args.length > 0 ? Integer.parseInt(args[0]) : 1);
		config.putInt("time", args.length > 1 ? Integer.parseInt(args[1]) : 15);
		Global.sender = (player, cmd, param) -> System.out.println(player.playerid + " " + cmd + " " + param);

		MainServer server = (MainServer) Class.forName("extend.zp.EXMainServer").getDeclaredConstructor().newInstance();
		server.onStart();
		Room room = server.newRoom("1", config);
		for (int seat = 1; seat <= 2; seat++) {
			Player player = server.newPlayer(seat, room, "session" + seat);
			player.seat = seat;
			player.nextSeat = seat % 2 + 1;
			room.playerMapBySeat.put(seat, player);
			room.playerMapById.put(player.playerid, player);
		}
		room.bankerSeat = 1;
		room.enqueueRunnable(room::startGame);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			try {
				Player player = room.playerMapById.get(Integer.parseInt(words[0]));
				String cmd = words[1];
				if (player == null)
					throw new IllegalArgumentException();
				ITObject param = new TObject();
				for (int i = 2; i < words.length; i++) {
					String[] pair = words[i].split("=");
					param.putInt(pair[0], Integer.parseInt(pair[1]));
				}
				room.enqueueRunnable(() -> Global.gameCtr.onCommand(player, cmd, param));
			} catch (RuntimeException e) {
				System.err.println("命令格式：<playerid> <command> [key=value ...]");
			}
		}
		// 输入结束后让已排定的定时器走完
		Thread.sleep(3000);
	}
}
