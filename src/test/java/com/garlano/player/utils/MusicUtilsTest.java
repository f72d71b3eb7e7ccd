/*
 * Checks playlist handling end to end over a local HTTP server. Each test serves a body at a
 * loopback path and asks PlaylistTypeDetector which parser it would pick for that URL. It then
 * opens the URL, passes the stream to MusicUtils.getFilesInPlaylist and reads back the "uri" of
 * each entry. The same two addresses appear in every playlist format, so one expected list covers
 * all six. JUnit makes a new instance for each test method, so each test gets its own server,
 * which is closed after it.
 */
package com.garlano.player.utils;

import static org.junit.Assert.assertEquals;

import com.garlano.player.LoopbackServer;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;
import com.garlano.player.playlist.parser.PlaylistTypeDetector;
import com.garlano.player.playlist.parser.asf.ASFPlaylistParser;
import com.garlano.player.playlist.parser.asx.ASXPlaylistParser;
import com.garlano.player.playlist.parser.m3u.M3UPlaylistParser;
import com.garlano.player.playlist.parser.pls.PLSPlaylistParser;
import com.garlano.player.playlist.parser.rss.RSSPlaylistParser;
import com.garlano.player.playlist.parser.smil.SMILPlaylistParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilsTest {

    /**
     * Both addresses are shared by every playlist body below. The second has a port and no file
     * extension, and the assertion requires each parser to return it unchanged.
     */
    private static final String A = "http://radio.example/a.mp3";
    private static final String B = "http://radio.example:8000/b";

    /**
     * Starting the server can throw IOException. A checked exception from a field initializer must
     * be declared by every constructor, which is why the empty constructor below exists.
     */
    private final LoopbackServer mServer = new LoopbackServer();

    public MusicUtilsTest() throws Exception {
    }

    @After
    public void tearDown() {
        // Stops the server after each test, so contexts registered on one server never answer
        // another test's requests.
        mServer.close();
    }

    /**
     * Fetches the URL and returns each parsed entry's "uri" value in the order getFilesInPlaylist
     * lists the entries.
     */
    private List<String> uris(String url) throws Exception {
        InputStream stream = new URL(url).openStream();
        List<String> uris = new ArrayList<>();
        for (PlaylistEntry entry : MusicUtils.getFilesInPlaylist(url, stream).getPlaylistEntries()) {
            uris.add(entry.get("uri"));
        }
        return uris;
    }

    /**
     * Asserts two things for one format. First, the detector picks exactly the given parser class
     * from the URL. Second, the parsed entries are A then B. The path doubles as the message, so a
     * failure names the format; for example "/list.pls" must give PLSPlaylistParser and [A, B].
     */
    private void assertFormat(Class<?> parser, String path, String text) throws Exception {
        String url = mServer.serve(path, text);
        assertEquals(parser, PlaylistTypeDetector.getParser(url).getClass());
        assertEquals(path, Arrays.asList(A, B), uris(url));
    }

    @Test
    public void eachFormatIsDetectedAndParsedIntoItsEntries() throws Exception {
        // ASX points at each stream through a ref href inside its own entry element.
        assertFormat(ASXPlaylistParser.class, "/list.asx",
                "<asx version=\"3.0\"><entry><ref href=\"" + A + "\"/></entry>\n<entry><ref href=\"" + B + "\"/></entry></asx>");
        // A reference-style list with numbered RefN keys under a section header.
        assertFormat(ASFPlaylistParser.class, "/list.asf", "[Reference]\nRef1=" + A + "\nRef2=" + B + "\n");
        // Besides the File lines, this PLS body has NumberOfEntries, Title and Version lines, and
        // none of them may add an entry.
        assertFormat(PLSPlaylistParser.class, "/list.pls",
                "[playlist]\nNumberOfEntries=2\nFile1=" + A + "\nTitle1=One\nFile2=" + B + "\nVersion=2\n");
        // The SMIL head holds an empty meta element that must not add an entry; only the two audio
        // src values count.
        assertFormat(SMILPlaylistParser.class, "/list.smil",
                "<smil><head><meta name=\"title\"/></head><body><seq><audio src=\"" + A + "\"/><audio src=\"" + B + "\"/></seq></body></smil>");
        // RSS entries come from the enclosure url attributes, not from the channel or item titles.
        assertFormat(RSSPlaylistParser.class, "/feed.rss",
                "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Pod</title>"
                        + "<item><title>1</title><enclosure url=\"" + A + "\" type=\"audio/mpeg\"/></item>"
                        + "<item><title>2</title><enclosure url=\"" + B + "\" type=\"audio/mpeg\"/></item></channel></rss>");
        // An extended info line sits before A and a blank line between A and B; the list must
        // still hold exactly two entries.
        assertFormat(M3UPlaylistParser.class, "/list.m3u", "#EXTM3U\n#EXTINF:-1,One\n" + A + "\n\n" + B + "\n");
    }

    @Test
    public void aStreamThatIsNoPlaylistBecomesItsOwnSingleEntry() throws Exception {
        // The handler writes these four bytes again and again and never ends the body.
        // getFilesInPlaylist can therefore only return if it stops reading before end of stream.
        // No title is passed, so no ICY metadata is sent.
        String url = mServer.stream("/live", new byte[] {(byte) 0xff, (byte) 0xfb, 0x10, 0x00});

        assertEquals(null, PlaylistTypeDetector.getParser(url));
        // With no parser chosen, getFilesInPlaylist still returns a playlist: one entry whose uri
        // is the stream URL itself and whose "playable" value is "1".
        Playlist playlist = MusicUtils.getFilesInPlaylist(url, new URL(url).openStream());
        assertEquals(1, playlist.getPlaylistEntries().size());
        assertEquals(url, playlist.getPlaylistEntries().get(0).get("uri"));
        assertEquals("1", playlist.getPlaylistEntries().get(0).get("playable"));
    }
}
