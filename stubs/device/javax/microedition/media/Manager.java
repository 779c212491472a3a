// Stand-in for MicroEmulator's javax.microedition.media.Manager, ahead of it on the classpath: the same members,
// and the same sound players (MicroEmulator's own classes) for createPlayer(InputStream, type) and playTone, plus
// a camera: createPlayer("capture://...") returns the stand-in camera phone.Camera, where MicroEmulator's Manager
// returns null.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

import phone.Camera;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        if ("capture".equals(protocol)) {
            return new String[]{Camera.CONTENT_TYPE};
        }
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator != null && locator.startsWith("capture://")) {
            if (!locator.startsWith("capture://video") && !locator.startsWith("capture://image")) {
                throw new MediaException("no such capture device: " + locator);
            }
            Player camera = new Camera();
            MIDletBridge.addMediaPlayer(camera);
            return camera;
        }
        // A null locator or any non-capture locator gives null here, where JSR-135 has
        // createPlayer throw IllegalArgumentException or MediaException.
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
