package org.cocos2dx.lua;

public class Const$HandlerType
{
	public static final int PAY = 1;
}
