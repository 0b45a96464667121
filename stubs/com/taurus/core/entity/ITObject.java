// 宿主服务器（taurus 框架）的替身：只含扩展调用的成员
package com.taurus.core.entity;

public interface ITObject {

	void putInt(String key, int value);

	/** 没有该键时为 0 */
	int getInt(String key);

	void putTArray(String key, ITArray value);

	ITArray getTArray(String key);
}
