package com.galbevel.sdk.net.protocol;

/**
 * 服务器返回的消息，只读不写
 */
public class GRtnServerCmd extends GServerCmd {
}
