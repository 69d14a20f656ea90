/*
 * Robolectric tests that start the reader application from its manifest and check what startup
 * leaves in AppSettings. They cover the book catalogue read from bundled assets, stored settings
 * with their limits and mappings, night mode, the read-aloud notification channel and the crash
 * handler. Most tests commit preferences first and then call restart, which empties the shared
 * lists and reruns onCreate so that it reads those values. The sample catalogue has two books of
 * three essays each, eleven paragraphs in all.
 */
package com.torrimex.zhang.shencongwenqj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatDelegate;

import com.torrimex.zhang.ishareyouenjoy.AppSettings;
import com.torrimex.zhang.ishareyouenjoy.TextParagraph;
import com.torrimex.zhang.reader.help.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import a.i.a.a.a.b_2;

@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {

    /**
     * Asset prefix that every catalogue path in the assertions starts with.
     */
    private static final String ROOT = "book/\u6c88\u4ece\u6587\u5168\u96c6/";

    private ReaderApplication app() {
        return ReaderApplication.getInstance();
    }

    private SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** AppSettings' lists outlive a test in the sandbox: empty them, then start the app again. */
    private void restart() {
        // Without this step, entries left over from earlier onCreate runs would add to the counts,
        // and the size assertions would fail.
        for (List<?> list : Arrays.asList(AppSettings.essayFileNames, AppSettings.essayTitleLists,
                AppSettings.chapterLists, AppSettings.chapterCounts, AppSettings.chapterIndexes,
                AppSettings.essayIndexes, AppSettings.allEssayTitles, AppSettings.allEssayFiles,
                AppSettings.allParagraphs))
            list.clear();
        app().onCreate();
    }

    private static void assertParagraph(String text, int index, int position, TextParagraph paragraph) {
        assertEquals(text, paragraph.getText());
        assertEquals(index, paragraph.getIndex());
        assertEquals(position, paragraph.getPosition());
    }

    @Test
    public void startsFromTheManifest() {
        // The application Robolectric created is the instance getInstance returns, and its version
        // code is 1.
        assertSame(RuntimeEnvironment.getApplication(), ReaderApplication.getInstance());
        assertEquals(1, ReaderApplication.getVersionCode());
    }

    @Test
    public void crashHandlerLogsAndHandsOnOnce() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // The lambda is the default handler before init, so init records it as the previous
        // handler. The second init finds the initializer itself installed and keeps the lambda.
        // Otherwise the call below would loop back into the initializer instead of reaching the
        // lambda exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        AppInitializer.getInstance().init(app());
        AppInitializer.getInstance().init(app());
        Throwable crash = new IllegalStateException("boom");

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(Arrays.asList(crash), handedOn);
        // The stack trace is appended to crash.log in the files folder, so the log names the
        // exception type and its message.
        String log = new String(Files.readAllBytes(new File(app().getFilesDir(), "crash.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: boom"));
    }

    @Test
    public void loadsTheBookCatalogue() {
        restart();

        // Two books give two inner lists. The third file of book 1 keeps its .txt extension here,
        // unlike the entries in allEssayFiles.
        assertEquals(2, AppSettings.essayFileNames.size());
        assertEquals(ROOT + "xiaoshuo/xiaoshuo03.txt", AppSettings.essayFileNames.get(1).get(2));
        assertEquals(Arrays.asList("河边", "小城", "夜雨"), AppSettings.essayTitleLists.get(0));
        assertEquals(Arrays.asList("渡口", "赶集", "归途"), AppSettings.essayTitleLists.get(1));
        assertEquals(Arrays.asList("上卷", "下卷"), AppSettings.chapterLists.get(1));
        // The chapter counts of book 0, 2 and 1, add up to its three titles.
        assertEquals(Arrays.asList(2, 1), AppSettings.chapterCounts.get(0));
        assertEquals(Arrays.asList(0, 1), AppSettings.chapterIndexes.get(1));
        assertEquals(2, AppSettings.chapterLists.size());
        assertEquals(2, AppSettings.chapterCounts.size());
        assertEquals(2, AppSettings.chapterIndexes.size());

        // The flat lists hold three entries per book. Entry 3 is the first title of book 1,
        // prefixed with the book name and a full-width space, with index 1 for the book and
        // position 0 for the essay.
        assertEquals(6, AppSettings.allEssayTitles.size());
        assertParagraph("小说　渡口", 1, 0, AppSettings.allEssayTitles.get(3));
        assertEquals(6, AppSettings.allEssayFiles.size());
        assertParagraph(ROOT + "sanwen/sanwen02", 0, 1, AppSettings.allEssayFiles.get(1));
        // With nothing stored, book 0 is current, and the current lists are the same objects as
        // its inner lists.
        assertSame(AppSettings.essayTitleLists.get(0), AppSettings.currentEssayTitles);
        assertSame(AppSettings.essayFileNames.get(0), AppSettings.currentEssayFileNames);
    }

    @Test
    public void storedBookIndexChoosesTheCurrentLists() {
        // The stored index overrides the in-memory 0 that onCreate finds.
        prefs("MyPrefsFile").edit().putInt("bookIndex", 1).commit();
        AppSettings.bookIndex = 0;
        restart();

        assertSame(AppSettings.essayTitleLists.get(1), AppSettings.currentEssayTitles);
        assertSame(AppSettings.essayFileNames.get(1), AppSettings.currentEssayFileNames);
    }

    @Test
    public void createsTheSilentReadAloudChannel() {
        // Nothing in this test creates the channel, so startup does. Low importance with no
        // lights, vibration or sound keeps read-aloud notifications silent.
        NotificationChannel channel = app().getSystemService(NotificationManager.class)
                .getNotificationChannel("channel_read_aloud");

        assertEquals(app().getString(R.string.read_aloud), channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertFalse(channel.shouldShowLights());
        assertFalse(channel.shouldVibrate());
        assertNull(channel.getSound());
    }

    @Test
    public void nightModeFollowsTheStoredFlag() {
        // Both values run in turn, so the false pass shows that startup sets the mode from the
        // flag each time and does not keep it from the true pass. The flag lives in the
        // preferences file named after the package plus _preference.
        for (boolean night : new boolean[] {true, false}) {
            prefs(app().getPackageName() + "_preference").edit().putBoolean("isNight", night).commit();
            restart();

            assertEquals(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO,
                    AppCompatDelegate.getDefaultNightMode());
            assertEquals(night ? 1 : 0, AppSettings.nightMode);
        }
    }

    @Test
    public void loadsDefaultSettings() {
        // This test commits nothing, so these are the defaults. essayIndexes gets one zero per
        // book, and allParagraphs stays empty, unlike the next test, where searchScope 1 makes
        // startup fill it.
        restart();

        assertEquals(20, AppSettings.fontSize);
        assertEquals(20, AppSettings.displayFontSize);
        assertEquals(2, AppSettings.textBackgroundIndex);
        assertEquals(2.0f, AppSettings.lineSpace, 0);
        assertEquals(0.1f, AppSettings.wordSpace, 0);
        assertEquals(3, AppSettings.speakerSoundIndex);
        assertEquals(5, AppSettings.soundSpeed);
        assertEquals(-16738680, AppSettings.themeColor);
        assertEquals(2, AppSettings.pageMode);
        assertEquals(1, AppSettings.screenOrientationType);
        assertEquals(AppSettings.defaultSearchType, AppSettings.searchType);
        assertEquals(Arrays.asList(0, 0), AppSettings.essayIndexes);
        assertSame(b_2.NNC, AppSettings.chineseConversionType);
        assertSame(Typeface.DEFAULT, AppSettings.currentTypeface);
        assertTrue(AppSettings.allParagraphs.isEmpty());
    }

    @Test
    public void storedSettingsAreCappedClampedAndMapped() {
        // Each stored value checks one rule. Font size 28 is kept while the display size stays 20.
        // Book index 2 lies past the two books and falls back to 0. The key made of the book name
        // 小说 plus EssayIndex sets that book's essay index to 2. Conversion index 1 maps to S2TW,
        // font type 3 picks the simkai typeface, and search scope 1 makes startup load all 11
        // paragraphs.
        prefs("MyPrefsFile").edit().putInt("fontSize", 28).putInt("bookIndex", 2)
                .putInt("chineseConversionTypeIndex", 1).putInt("fontType", 3)
                .putInt("searchScope", 1).putInt("小说EssayIndex", 2).commit();
        restart();

        assertEquals(28, AppSettings.fontSize);
        assertEquals(20, AppSettings.displayFontSize);
        assertEquals(0, AppSettings.bookIndex);
        assertEquals(Arrays.asList(0, 2), AppSettings.essayIndexes);
        assertSame(b_2.S2TW, AppSettings.chineseConversionType);
        assertSame(AppSettings.simkaiTypeface, AppSettings.currentTypeface);
        assertEquals(11, AppSettings.allParagraphs.size());

        // Stored book index, stored conversion index, loaded book index.
        int[][] cases = {{-1, 2, 0}, {1, 7, 1}};
        // loadSettings rereads preferences without restart. A negative book index falls back to 0,
        // with conversion 2 giving S2HK, while index 1 is kept and conversion 7, outside the enum,
        // gives NNC.
        b_2[] conversions = {b_2.S2HK, b_2.NNC};
        for (int i = 0; i < cases.length; i++) {
            prefs("MyPrefsFile").edit().putInt("bookIndex", cases[i][0])
                    .putInt("chineseConversionTypeIndex", cases[i][1]).commit();
            app().loadSettings();

            assertEquals(cases[i][2], AppSettings.bookIndex);
            assertSame(conversions[i], AppSettings.chineseConversionType);
        }
    }

    @Test
    public void savedSettingsComeBackOnLoad() {
        // Every value set here differs from its default, so each one can only come back through
        // what savePreferences stores.
        AppSettings.fontSize = 18;
        AppSettings.fontType = 2;
        AppSettings.textBackgroundIndex = 4;
        AppSettings.lineSpace = 1.5f;
        AppSettings.wordSpace = 0.3f;
        AppSettings.chineseConversionTypeIndex = 2;
        AppSettings.speakerSoundIndex = 1;
        AppSettings.soundSpeed = 7;
        AppSettings.bookIndex = 1;
        AppSettings.searchType = 1;
        AppSettings.searchScope = 2;
        AppSettings.essayIndexes.clear();
        AppSettings.essayIndexes.addAll(Arrays.asList(2, 1));
        ReaderApplication.savePreferences();

        // Emptying essayIndexes after saving means the 2 and 1 asserted at the end must be read
        // back from storage.
        AppSettings.essayIndexes.clear();
        app().loadSettings();

        assertEquals(18, AppSettings.fontSize);
        assertEquals(2, AppSettings.fontType);
        assertEquals(4, AppSettings.textBackgroundIndex);
        assertEquals(1.5f, AppSettings.lineSpace, 0);
        assertEquals(0.3f, AppSettings.wordSpace, 0);
        assertSame(b_2.S2HK, AppSettings.chineseConversionType);
        assertEquals(1, AppSettings.speakerSoundIndex);
        assertEquals(7, AppSettings.soundSpeed);
        assertEquals(1, AppSettings.bookIndex);
        assertEquals(1, AppSettings.searchType);
        assertEquals(2, AppSettings.searchScope);
        assertEquals(Arrays.asList(2, 1), AppSettings.essayIndexes);
    }

    @Test
    public void loadsTheCurrentBook() {
        // The three static loaders are called directly, without restart, and fill the book lists
        // from the book at bookIndex, here the second one.
        AppSettings.bookIndex = 1;
        ReaderApplication.loadEssayChapters();
        ReaderApplication.loadEssayTexts();
        ReaderApplication.loadEssayTitles();

        assertEquals(3, AppSettings.bookEssayFiles.size());
        // File entries drop the extension and carry the book index (1) and the essay's place
        // within the book (1).
        assertParagraph(ROOT + "xiaoshuo/xiaoshuo02", 1, 1, AppSettings.bookEssayFiles.get(1));
        assertEquals(5, AppSettings.bookParagraphs.size());
        // A paragraph's position is its character offset in its essay. The first paragraph has 11
        // characters, and one more for the separator puts the second at 12. Index is the essay
        // within the book.
        assertParagraph("　　船夫认得每一个人。", 0, "　　渡船每天来回十趟。".length() + 1,
                AppSettings.bookParagraphs.get(1));
        assertParagraph("　　她买了一把新伞。", 1, "　　赶集的日子人很多。".length() + 1,
                AppSettings.bookParagraphs.get(3));
        assertEquals(3, AppSettings.bookEssayTitles.size());
        assertParagraph("小说　归途", 1, 2, AppSettings.bookEssayTitles.get(2));
    }

    @Test
    public void loadsEveryParagraphOnce() {
        restart();
        ReaderApplication.loadAllParagraphs();
        ArrayList<TextParagraph> paragraphs = AppSettings.allParagraphs;

        // Across both books the index runs over all six essays, 0 to 5, and the offsets restart at
        // 0 in each essay, as entry 10 shows.
        assertEquals(11, paragraphs.size());
        assertParagraph("　　早上河面起了薄雾。", 0, 0, paragraphs.get(0));
        assertParagraph("　　她买了一把新伞。", 4, "　　赶集的日子人很多。".length() + 1, paragraphs.get(9));
        assertParagraph("　　天黑以前他们回到了家。", 5, 0, paragraphs.get(10));

        // A second call keeps the same list with its 11 entries, so loading neither repeats nor
        // appends once the paragraphs are there.
        ReaderApplication.loadAllParagraphs();
        assertSame(paragraphs, AppSettings.allParagraphs);
        assertEquals(11, paragraphs.size());
    }

    @Test
    public void setsTheDownloadFolder() {
        String key = app().getString(R.string.pk_download_path);
        // The path is stored in the CONFIG file under the key from R.string.pk_download_path, and
        // the cache folder is the path plus /book_cache/.
        app().setDownloadPath("/data/books");

        assertEquals("/data/books", ReaderApplication.downloadPath);
        assertEquals("/data/books/book_cache/", a.h.a.a.a.a_2.a);
        assertEquals("/data/books", prefs("CONFIG").getString(key, null));

        // An empty path falls back to the external files folder for the in-memory values, but the
        // empty string itself is what gets stored.
        app().setDownloadPath("");

        assertEquals(app().getExternalFilesDir(null).getAbsolutePath(), ReaderApplication.downloadPath);
        assertEquals(ReaderApplication.downloadPath + "/book_cache/", a.h.a.a.a.a_2.a);
        assertEquals("", prefs("CONFIG").getString(key, null));
    }

    @Test
    public void configFlagsFollowTheConfigFile() {
        // With nothing stored, E-Ink mode defaults to on and the night theme to off. Committing
        // both flags reverses each one.
        app().loadEInkMode();
        assertTrue(ReaderApplication.eInkMode);
        assertFalse(app().isNightTheme());

        prefs("CONFIG").edit().putBoolean("E-InkMode", false).putBoolean("nightTheme", true).commit();
        app().loadEInkMode();

        assertFalse(ReaderApplication.eInkMode);
        assertTrue(app().isNightTheme());
    }
}
