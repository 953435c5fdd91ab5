/*
 * Stand-in for the NodeMedia stream player (the SDK is not served by any registry, and a media
 * player is a renderer and a device): it keeps the input address and whether it plays, and
 * decodes nothing. Only the members that the app's fragments call.
 */
package cn.nodemedia;

import android.content.Context;

public class NodePlayer {

    private NodePlayerView playerView;
    private NodePlayerDelegate delegate;
    private int bufferTime;
    private int maxBufferTime;
    private String inputUrl;
    private boolean playing;

    public NodePlayer(Context context) {
    }

    public void setPlayerView(NodePlayerView playerView) {
        this.playerView = playerView;
    }

    public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setMaxBufferTime(int maxBufferTime) {
        this.maxBufferTime = maxBufferTime;
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    public int start() {
        playing = inputUrl != null && inputUrl.length() > 0;
        return playing ? 0 : -1;
    }

    public int stop() {
        playing = false;
        return 0;
    }

    public void release() {
        playing = false;
        playerView = null;
        delegate = null;
    }
}
