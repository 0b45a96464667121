// 宿主服务器（taurus 框架）的替身：只含扩展调用的成员
package com.taurus.core.entity;

public interface ITArray {

	void clear();

	int size();

	int getInt(int index);

	void addInt(int value);

	ITObject getTObject(int index);

	void addTObject(ITObject value);
}
