/*
 * Holds shared constants: the app's display and package names, and integer codes for handler
 * messages, Java-to-native message types and token kinds.
 */
package org.cocos2dx.lua;

public class Const
{
	public static final String APP_NAME = "征途";
	public static final String PACKAGE_NAME = "herosiega";

	public static class HandlerType
	{
		public static final int PAY = 1;
	}

	/**
	 * Codes 100 to 102 identify the kinds of messages sent from Java to the native side.
	 */
	public static class JAVATOCPLUS_TYPE
	{
		public static final int JAVATOCPLUS_PAY_NORMAL = 100;
		public static final int JAVATOCPLUS_PAY_CLUB = 101;
		public static final int JAVATOCPLUS_NEEDLOGIN = 102;
	}

	public static class TokenType
	{
		public static final int TYPE_NONE = 1;
		public static final int TYPE_NORMAL_LOGIN = 2;
		public static final int TYPE_AUTO_LOGIN = 3;
		public static final int TYPE_REFRESH = 4;
	}
}
