package org.cocos2dx.lua;

public class Const$TokenType
{
	public static final int TYPE_NONE = 1;
	public static final int TYPE_NORMAL_LOGIN = 2;
	public static final int TYPE_AUTO_LOGIN = 3;
	public static final int TYPE_REFRESH = 4;
}
