/*
 * Stand-in for the NodeMedia player SDK's delegate (the SDK is not served by any registry).
 * Only the callback that the app's fragments implement.
 */
package cn.nodemedia;

public interface NodePlayerDelegate {
    void onEventCallback(NodePlayer player, int event, String msg);
}
