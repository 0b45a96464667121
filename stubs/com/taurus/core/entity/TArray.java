// 宿主服务器（taurus 框架）的替身：数组，打印为 JSON
package com.taurus.core.entity;

import java.util.ArrayList;
import java.util.List;

public class TArray implements ITArray {

	private final List<Object> list = new ArrayList<Object>();

	public static ITArray newInstance() {
		return new TArray();
	}

	public void clear() {
		list.clear();
	}

	public int size() {
		return list.size();
	}

	public int getInt(int index) {
		return (Integer) list.get(index);
	}

	public void addInt(int value) {
		list.add(value);
	}

	public ITObject getTObject(int index) {
		return (ITObject) list.get(index);
	}

	public void addTObject(ITObject value) {
		list.add(value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(list.get(i));
		}
		return sb.append(']').toString();
	}
}
