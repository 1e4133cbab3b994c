/*
 * Serves MediaControl binder calls by forwarding each one to the player's videoView. Every method
 * reads the field again and checks it for null, so calls made while there is no view do nothing,
 * and the queries return 0 or false.
 */
package com.actions.owlplayer.widget;

class MediaControlAdapter extends MediaControlStub {
    final MoviePlayer player;

    MediaControlAdapter(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void start() {
        if (this.player.videoView != null) {
            this.player.videoView.start();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (this.player.videoView != null) {
            this.player.videoView.seekTo(pos);
        }
    }

    @Override
    public void pause() {
        if (this.player.videoView != null) {
            this.player.videoView.pause();
        }
    }

    @Override
    public int getDuration() {
        // A 0 from here looks the same as a real zero duration, so a caller cannot tell a missing
        // view from an empty one.
        if (this.player.videoView != null) {
            return this.player.videoView.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (this.player.videoView != null) {
            return this.player.videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        if (this.player.videoView != null) {
            return this.player.videoView.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (this.player.videoView != null) {
            return this.player.videoView.isPlaying();
        }
        return false;
    }
}
