package org.cocos2dx.lua;

public class Const
{
	public static final String APP_NAME = "征途";
	public static final String PACKAGE_NAME = "herosiega";
}
