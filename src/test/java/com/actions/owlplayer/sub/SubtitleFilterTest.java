/*
 * Checks which sidecar subtitle files SubtitleFilter finds for a media path. The test creates
 * empty files and a directory next to a video and compares the filter's tracks as a sorted list of
 * tag=name strings.
 */
package com.actions.owlplayer.sub;

import static org.junit.Assert.assertEquals;

import com.actions.owlplayer.widget.TrackMetadata;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitleFilterTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** "tag=file name" of each track the filter lists for the media file, sorted. */
    private List<String> tracks(String media) {
        List<String> tracks = new ArrayList<>();
        for (TrackMetadata track : new SubtitleFilter(media).getTrackMetadata()) {
            // The description is used as the tag, and only the file name is kept, so the expected
            // strings do not depend on the temporary folder's path.
            tracks.add(track.getDescription() + "=" + new File(track.getPath()).getName());
        }
        Collections.sort(tracks);
        return tracks;
    }

    @Test
    public void listsTheVideosSidecarsNamedByTheTagBetweenTheLastTwoDots() throws Exception {
        for (String name : new String[] {"movie.mp4", "movie.eng.srt", "movie.fr.SMI", "movie.x.en.Ass",
                "movie.de.ssa", "movie.eng.txt", "movie2.it.srt", "other.movie.es.srt", "clip.pt.srt"}) {
            folder.newFile(name);
        }
        // A directory named like a sidecar must not be listed.
        folder.newFolder("movie.dir.srt");
        // Only the movie.* files ending in srt, smi, ass or ssa, in any letter case, are found;
        // movie.x.en.Ass takes the tag en, and the .txt, movie2, other.movie and clip files are
        // left out.
        assertEquals(List.of("de=movie.de.ssa", "en=movie.x.en.Ass", "eng=movie.eng.srt", "fr=movie.fr.SMI"),
                tracks(new File(folder.getRoot(), "movie.mp4").getPath()));
        // Without an extension the name still ends at a dot; a relative path is not searched.
        assertEquals(List.of("pt=clip.pt.srt"), tracks(new File(folder.getRoot(), "clip").getPath()));
        assertEquals(List.of(), tracks("movie.mp4"));
    }
}
