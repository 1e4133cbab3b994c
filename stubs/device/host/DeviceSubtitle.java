// Native-library stand-in: the subtitle libraries behind com.actions.owlplayer.sub.Subtitle (its JNI
// wrapper over avformat, avcodec and the subtitle decoders, which no registry serves). It reads the
// text cues of SRT, ASS/SSA (Dialogue lines) and SMI (SYNC blocks) files. It has no demuxer, so
// getSubInfo on a media file reports no embedded subtitle tracks, and such a track has no cues.
package host;

import com.actions.owlplayer.sub.Subtitle;
import com.actions.owlplayer.sub.TimedSub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(Subtitle.class)
public class DeviceSubtitle {
    /** h:mm:ss and a fraction: milliseconds in SRT, centiseconds in ASS/SSA. */
    private static final String TIME = "(\\d+):(\\d+):(\\d+)[,.](\\d+)";
    private static final Pattern SRT = Pattern.compile(
            TIME + "\\s*-->\\s*" + TIME + "[^\n]*\n(.*?)(?=\n\\s*\n|$)", Pattern.DOTALL);
    private static final Pattern ASS = Pattern.compile(
            "^Dialogue:[^,]*," + TIME + "," + TIME + ",(?:[^,]*,){6}(.*)$", Pattern.MULTILINE);
    /** A SYNC block lasts until the next one starts. */
    private static final Pattern SMI = Pattern.compile(
            "<sync\\s+start\\s*=\\s*\"?(\\d+)[^>]*>(.*?)(?=<sync\\s+start\\s*=\\s*\"?(\\d+)|</body|$)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The native contexts, by the handle native_setup keeps in the object's mNativeContext. */
    private static final Map<Integer, Context> contexts = new ConcurrentHashMap<>();
    private static final AtomicInteger handles = new AtomicInteger();

    @RealObject Subtitle subtitle;

    /** What the native side holds for one Subtitle: the source it names and the cues read from it. */
    private static class Context {
        String path;
        int index;
        List<TimedSub> cues = new ArrayList<>();
    }

    private Context context() {
        return contexts.get(ReflectionHelpers.getField(subtitle, "mNativeContext"));
    }

    @Implementation
    protected void native_setup(Object weakThis) {
        int handle = handles.incrementAndGet();
        contexts.put(handle, new Context());
        ReflectionHelpers.setField(subtitle, "mNativeContext", handle);
    }

    @Implementation
    protected void native_finalize() {
        contexts.remove(ReflectionHelpers.getField(subtitle, "mNativeContext"));
    }

    /** A subtitle file (index -1) or track index of a media file. */
    @Implementation
    protected void setDataSource(String path, int index) {
        context().path = path;
        context().index = index;
    }

    /** Reads the cues; a media file or its tracks give none. A missing file throws IOException. */
    @Implementation
    protected void prepare() throws IOException {
        Context context = context();
        String type = context.path.substring(context.path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        context.cues = new ArrayList<>();
        if (context.index >= 0 || !type.matches("srt|smi|ass|ssa")) {
            return;
        }
        boolean smi = type.equals("smi");
        String text = new String(Files.readAllBytes(new File(context.path).toPath()), StandardCharsets.UTF_8);
        Matcher m = (smi ? SMI : type.equals("srt") ? SRT : ASS).matcher(text.replace("\r", ""));
        while (m.find()) {
            String line = m.group(smi ? 2 : 9).replaceAll("(?i)<br\\s*/?>|\\\\N", "\n")
                    .replaceAll("<[^>]*>|\\{[^}]*\\}", "").replace("&nbsp;", " ").trim();
            if (!line.isEmpty()) {
                context.cues.add(smi ? new TimedSub(Integer.parseInt(m.group(1)), m.group(3) == null
                        ? Integer.MAX_VALUE : Integer.parseInt(m.group(3)), line)
                        : new TimedSub(ms(m, 1), ms(m, 5), line));
            }
        }
        context.cues.sort(Comparator.comparingInt(TimedSub::getStartTime));
    }

    @Implementation
    protected void prepareAsync() throws IOException {
        prepare();
    }

    @Implementation
    protected void release() {
        context().cues = new ArrayList<>();
    }

    /** The cue covering time (start inclusive, end exclusive), else the next to come, else null. */
    @Implementation
    protected TimedSub getSubAtTime(int time) {
        // In start order the first cue not yet ended is the one showing, or else the next one.
        for (TimedSub cue : context().cues) {
            if (cue.getEndTime() > time) {
                return cue;
            }
        }
        return null;
    }

    /** Embedded tracks as "index:name": without a demuxer there are none. */
    @Implementation
    protected String[] getSubInfo() {
        return new String[0];
    }

    private static int ms(Matcher m, int group) {
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt((m.group(group + 3) + "00").substring(0, 3));
    }
}
