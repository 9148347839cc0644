package org.cocos2dx.lua;

public class Const$JAVATOCPLUS_TYPE
{
	public static final int JAVATOCPLUS_PAY_NORMAL = 100;
	public static final int JAVATOCPLUS_PAY_CLUB = 101;
	public static final int JAVATOCPLUS_NEEDLOGIN = 102;
}
