// 宿主服务器（com.game）的替身：只含扩展调用的成员
package com.game;

import java.util.List;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

public class Util {

	public static ITArray toTArray(List<Integer> list) {
		ITArray array = TArray.newInstance();
		for (int value : list) {
			array.addInt(value);
		}
		return array;
	}

	public static boolean checkCard(int card, List<Integer> list) {
		return list.contains(card);
	}
}
