/*
 * Wraps one AudioManager fetched at construction. Each public getter and setter pair maps to a
 * single AudioManager stream constant through the private get and set helpers.
 */
package booster.util;

import android.content.Context;
import android.media.AudioManager;

/** The device's stream volumes, read and written through AudioManager without UI flags. */
public class SoundSettings {

    private final AudioManager audioManager;

    public SoundSettings(Context context) {
        // The context is used only for this lookup and is not kept.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private int get(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    private void set(int stream, int volume) {
        // Flags 0 means no volume panel, no sound and no vibration on change. Volumes are
        // per-stream steps from 0 up to getStreamMaxVolume, not percentages, so callers pass a
        // step in that range.
        audioManager.setStreamVolume(stream, volume, 0);
    }

    public int getMediaVolume() {
        return get(AudioManager.STREAM_MUSIC);
    }

    public void setMediaVolume(int volume) {
        set(AudioManager.STREAM_MUSIC, volume);
    }

    public int getRingVolume() {
        return get(AudioManager.STREAM_RING);
    }

    public void setRingVolume(int volume) {
        set(AudioManager.STREAM_RING, volume);
    }

    public int getAlarmVolume() {
        return get(AudioManager.STREAM_ALARM);
    }

    public void setAlarmVolume(int volume) {
        set(AudioManager.STREAM_ALARM, volume);
    }

    public int getNotificationVolume() {
        return get(AudioManager.STREAM_NOTIFICATION);
    }

    public void setNotificationVolume(int volume) {
        set(AudioManager.STREAM_NOTIFICATION, volume);
    }

    public int getVoiceVolume() {
        return get(AudioManager.STREAM_VOICE_CALL);
    }

    public void setVoiceVolume(int volume) {
        set(AudioManager.STREAM_VOICE_CALL, volume);
    }

    public int getSystemVolume() {
        return get(AudioManager.STREAM_SYSTEM);
    }

    public void setSystemVolume(int volume) {
        set(AudioManager.STREAM_SYSTEM, volume);
    }
}
