/*
 * Plays one MIDI resource in an endless loop through the MMAPI Manager and keeps at most one
 * Player at a time. The enabled flag gates every operation: while it is false, play, close and
 * isPlaying do nothing, so setResourcePath and enable must come before play.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Thin wrapper around JSR-135 for background MIDI playback.
 */
public final class MidiPlayer {

    private static final MidiPlayer instance = new MidiPlayer();

    private String resourcePath;
    private Player player;
    private boolean enabled;
    private int volume;

    private MidiPlayer() {
        this.enabled = false;
        this.volume = 100;
    }

    public static MidiPlayer getInstance() {
        return instance;
    }

    public final void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public final void enable() {
        this.enabled = true;
    }

    public final void disable() {
        // close runs before the flag is cleared, because close ignores the player once playback is
        // disabled.
        this.close();
        this.enabled = false;
    }

    public final void play() {
        if (!this.enabled) {
            return;
        }

        try {
            // a player still playing is released before the new one replaces it
            this.close();
            this.player = Manager.createPlayer(
                    this.getClass().getResourceAsStream(this.resourcePath),
                    "audio/midi"
            );
            // Prefetching realizes the player first, so the volume control can then be fetched. A
            // level of 100 is the top of its 0 to 100 scale, and a loop count of -1 repeats
            // without end.
            this.player.prefetch();
            ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(this.volume);
            this.player.setLoopCount(-1);
            this.player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        if (!this.enabled || this.player == null) {
            return;
        }

        this.player.deallocate();
        this.player.close();
        this.player = null;
    }

    public final boolean isPlaying() {
        if (!this.enabled || this.player == null) {
            return false;
        }

        return this.player.getState() == Player.STARTED;
    }
}
