// 宿主服务器（taurus 框架）的替身：键值对象，打印为 JSON
package com.taurus.core.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class TObject implements ITObject {

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public void putInt(String key, int value) {
		map.put(key, value);
	}

	public int getInt(String key) {
		Object value = map.get(key);
		return value == null ? 0 : (Integer) value;
	}

	public void putTArray(String key, ITArray value) {
		map.put(key, value);
	}

	public ITArray getTArray(String key) {
		return (ITArray) map.get(key);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append('"').append(entry.getKey()).append("\":").append(entry.getValue());
		}
		return sb.append('}').toString();
	}
}
