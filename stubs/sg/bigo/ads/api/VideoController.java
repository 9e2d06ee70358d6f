// Stand-in for the Bigo Ads SDK's native video controller: play/pause/mute state, posted life callback.
package sg.bigo.ads.api;

import java.util.function.Consumer;

/**
 * Only flips state flags and posts callbacks to the main thread; no video plays, unlike the SDK's
 * controller, which drives real playback.
 */
public class VideoController {

    public interface VideoLifeCallback {
        void onVideoStart();

        void onVideoPlay();

        void onVideoPause();

        void onVideoEnd();

        void onMuteChange(boolean mute);
    }

    private VideoLifeCallback callback;
    private boolean playing, paused, muted;

    public void setVideoLifeCallback(VideoLifeCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isMuted() {
        return muted;
    }

    void start() {
        playing = true;
        post(VideoLifeCallback::onVideoStart);
    }

    public void play() {
        playing = true;
        paused = false;
        post(VideoLifeCallback::onVideoPlay);
    }

    public void pause() {
        playing = false;
        paused = true;
        post(VideoLifeCallback::onVideoPause);
    }

    public void mute(boolean mute) {
        muted = mute;
        post(c -> c.onMuteChange(mute));
    }

    /** The video plays to its end (a test triggers it). */
    public void end() {
        playing = false;
        post(VideoLifeCallback::onVideoEnd);
    }

    private void post(Consumer<VideoLifeCallback> event) {
        Ad.MAIN.post(() -> {
            if (callback != null) {
                event.accept(callback);
            }
        });
    }
}
