package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * Stand-in for the UC game SDK's parameter map (init, pay, role data).
 */
public class SDKParams extends HashMap<String, Object> {
}
