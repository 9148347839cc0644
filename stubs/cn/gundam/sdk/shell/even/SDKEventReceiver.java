package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK's event receiver: a subclass declares methods marked {@link Subscribe}
 * that the SDK (cn.uc.gamesdk.UCGameSdk) calls when an event is raised.
 */
public abstract class SDKEventReceiver {
}
