/*
 * Offers one mixer whose line discards audio, sleeping for the time the audio would take to play,
 * so MIDI players can be built and run without sound hardware.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, for machines that have none (CI): one mixer whose output line
 * takes audio at its real rate and discards it, so that MIDI players can be built and run.
 */
public final class NullAudioMixer extends MixerProvider {
    private static final Mixer.Info INFO = new Mixer.Info("Null audio", "stubs", "Discards all audio", "1") {
    };
    private static final Line.Info LINE = new DataLine.Info(SourceDataLine.class, new AudioFormat(44100, 16, 2, true, false));
    private static final Mixer MIXER = new Device();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    /**
     * Returns the one mixer for any info, whereas a MixerProvider throws IllegalArgumentException
     * for an info it does not provide.
     */
    public Mixer getMixer(Mixer.Info info) {
        return MIXER;
    }

    private static final class Device extends Quiet implements Mixer {
        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[] { LINE };
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo();
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.getLineClass().isAssignableFrom(SourceDataLine.class);
        }

        public Line getLine(Line.Info info) {
            return new Output();
        }

        public int getMaxLines(Line.Info info) {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line[] getSourceLines() {
            return new Line[0];
        }

        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
        }

        public void unsynchronize(Line[] lines) {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        public void open() {
        }

        public void close() {
        }

        public boolean isOpen() {
            return true;
        }
    }

    /** What the mixer and its line share: no controls, no listeners. */
    private abstract static class Quiet implements Line {
        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException(control.toString());
        }

        /**
         * Listeners are dropped here, so no OPEN, START, STOP or CLOSE LineEvents are sent, unlike
         * Java Sound lines.
         */
        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    /** An output line that takes bytes as fast as a real one would play them. */
    private static final class Output extends Quiet implements SourceDataLine {
        private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        private int bufferSize = 4096;
        private boolean open;
        private boolean running;
        private long frames;

        public void open(AudioFormat format, int bufferSize) {
            this.format = format;
            this.bufferSize = bufferSize > 0 ? bufferSize : this.bufferSize;
            open = true;
        }

        public void open(AudioFormat format) {
            open(format, bufferSize);
        }

        public void open() {
            open = true;
        }

        public int write(byte[] b, int off, int len) {
            int count = len / format.getFrameSize();
            frames += count;
            try {
                Thread.sleep((long) (count * 1000 / format.getFrameRate()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return len;
        }

        /**
         * Returns at once, whereas a real SourceDataLine's drain blocks until the queued data has
         * played.
         */
        public void drain() {
        }

        public void flush() {
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isActive() {
            return running;
        }

        public AudioFormat getFormat() {
            return format;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        public int available() {
            return bufferSize;
        }

        public int getFramePosition() {
            return (int) frames;
        }

        public long getLongFramePosition() {
            return frames;
        }

        public long getMicrosecondPosition() {
            return (long) (frames * 1000000L / format.getFrameRate());
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line.Info getLineInfo() {
            return LINE;
        }

        public void close() {
            open = false;
            running = false;
        }

        public boolean isOpen() {
            return open;
        }
    }
}
