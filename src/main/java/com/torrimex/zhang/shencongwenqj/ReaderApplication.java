/*
 * Loads the reader's book data from app assets into the shared static fields of AppSettings when
 * the process starts, and restores and saves user preferences. onCreate stores the singleton,
 * reads five list files per book into per-book lists appended in book order, builds flat title and
 * essay-path lists across all books, and then loads settings, which need those lists and may go on
 * to load every paragraph. The static loaders later rebuild the current book's essay, title and
 * paragraph lists on demand. They reach resources through getInstance, so they work only after
 * onCreate has stored the instance. Each asset read catches and prints its exception rather than
 * stopping startup.
 */
package com.torrimex.zhang.shencongwenqj;

import a.i.a.a.a.b_2;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.torrimex.zhang.ishareyouenjoy.AppSettings;
import com.torrimex.zhang.ishareyouenjoy.TextParagraph;
import com.torrimex.zhang.reader.help.AppInitializer;
import com.torrimex.zhang.reader.help.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class ReaderApplication extends Application {

    /**
     * Shared across the process; written only by setDownloadPath.
     */
    public static String downloadPath;

    /**
     * Null until onCreate assigns it, which is the first thing it does after super.onCreate.
     */
    private static ReaderApplication instance;
    /**
     * Stays 0 when the package lookup in onCreate fails.
     */
    private static int versionCode;
    /**
     * Set only by loadEInkMode, which defaults to true when the key is absent.
     */
    public static boolean eInkMode;
    /**
     * Backed by the "CONFIG" file, which is separate from "MyPrefsFile", the file loadSettings and
     * savePreferences use; null until onCreate.
     */
    private SharedPreferences configPreferences;

    // 读取所有文章的段落，只在列表为空时加载一次
    public static void loadAllParagraphs() {
        if (AppSettings.allParagraphs.size() == 0) {
            AppSettings.allParagraphs = new ArrayList<TextParagraph>();

            String fileName;
            int lineIndex;
            // allEssayFiles is filled by buildEssayParagraphs, so calling this earlier loads
            // nothing. The essay index recorded below is the position in that flat list across all
            // books, not the position within one book.
            int essayCount = AppSettings.allEssayFiles.size();

            for (int index = 0; index < essayCount; index++) {
                TextParagraph textParagraph;
                // The stored text is an asset path without extension; for example, ".../x" becomes
                // ".../x.txt".
                fileName = AppSettings.allEssayFiles.get(index).getText() + ".txt";
                lineIndex = 0;

                try {
                    // If one essay fails to open or read, it is printed and skipped, and any
                    // paragraphs already added from it stay in the list.
                    InputStreamReader inputReader = new InputStreamReader(ReaderApplication.getInstance().getResources().getAssets().open(fileName));
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String lineText;

                    while ((lineText = bufReader.readLine()) != null) {
                        // Lines that are empty or consist only of two full-width spaces are
                        // dropped and do not advance the offset.
                        if (lineText.compareTo("") == 0 || lineText.compareTo("　　") == 0)
                            continue;

                        // The third argument is the paragraph's character offset, where each kept
                        // line counts its length plus one for the newline. For lines "ab", "",
                        // "cde", the offsets are 0 and 3.
                        textParagraph = new TextParagraph(lineText, index, lineIndex);
                        AppSettings.allParagraphs.add(textParagraph);
                        // 记录段落在文章中的字符偏移
                        lineIndex = lineIndex + lineText.length() + 1;
                    }
                    bufReader.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * A fixed id, so repeated process starts register the same channel instead of adding new ones.
     */
    private static final String channelId = "channel_read_aloud";
    /**
     * Called only from onCreate behind an SDK check, because NotificationChannel needs API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        CharSequence channelName = getString(R.string.read_aloud);
        // Low importance, with lights, vibration and sound all turned off, so read-aloud
        // notifications make no noise.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        // getSystemService can return null, so the channel is registered only when a manager is
        // available.
        if (null != notificationManager) {
            notificationManager.createNotificationChannels(Arrays.asList(channel));
        }
    }

    /**
     * Reads "MyPrefsFile" into AppSettings, using defaults for missing keys. It must run after the
     * book lists are built, because it clamps bookIndex against the book count and may call
     * loadAllParagraphs.
     */
    public void loadSettings() {
        // bookCount comes from bookFolders, but the loop below indexes bookNames, so the two
        // arrays must have the same length.
        int bookCount = AppSettings.bookFolders.length, intValue;
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        AppSettings.fontSize = settings.getInt("fontSize", 20);

        // The display size is capped at 20. A saved 28 shows as 20, and a saved 16 stays 16.
        if(AppSettings.fontSize<=20)
            AppSettings.displayFontSize=AppSettings.fontSize;
        else
            AppSettings.displayFontSize=20;

        AppSettings.fontType = settings.getInt("fontType", 0);
        AppSettings.fontTypeStyle = settings.getInt("fontTypeStyle", 0);
        AppSettings.textBackgroundIndex = settings.getInt("textBackgroundIndex", 2);

        // These are read with getFloat under the "...Float" keys. Storing a different type under
        // the same key would make SharedPreferences throw ClassCastException.
        AppSettings.lineSpace = settings.getFloat("lineSpaceFloat", 2.0f);
        AppSettings.wordSpace = settings.getFloat("wordSpaceFloat", 0.1f);

        AppSettings.chineseConversionTypeIndex = settings.getInt("chineseConversionTypeIndex", 0);

        AppSettings.languageType = settings.getInt("languageType", 0);
        AppSettings.speakerSoundIndex = settings.getInt("speakerSoundIndex", 3);
        AppSettings.soundSpeed = settings.getInt("soundSpeed", 5);
        AppSettings.bookIndex = settings.getInt("bookIndex", 0);

        AppSettings.themeColor = settings.getInt("themeColor", -16738680);

        AppSettings.pageMode = settings.getInt("pageMode", 2);

        AppSettings.textDirection = settings.getInt("textDirection", 0);
        AppSettings.screenOrientationType = settings.getInt("screenOrientationType", 1);

        AppSettings.searchType = settings.getInt("searchType", AppSettings.defaultSearchType);
        AppSettings.searchScope = settings.getInt("searchScope", 0);

        // An out-of-range saved index resets to 0. For example, 5 with three books becomes 0.
        // onCreate uses this value directly as a list index.
        if (AppSettings.bookIndex >= bookCount)
            AppSettings.bookIndex = 0;
        else if (AppSettings.bookIndex < 0)
            AppSettings.bookIndex = 0;

        // Appends one saved essay index per book, so position i belongs to book i. savePreferences
        // reads them back by the same position.
        for (int i = 0; i < bookCount; i++) {
            intValue = settings.getInt(AppSettings.bookNames[i] + "EssayIndex", 0);
            AppSettings.essayIndexes.add(intValue);
        }

        // Indexes 0, 1 and 2 each pick a constant. Any other value falls back to the same constant
        // as 0.
        if (AppSettings.chineseConversionTypeIndex == 0)
            AppSettings.chineseConversionType = b_2.NNC;
        else if (AppSettings.chineseConversionTypeIndex == 1)
            AppSettings.chineseConversionType = b_2.S2TW;
        else if (AppSettings.chineseConversionTypeIndex == 2)
            AppSettings.chineseConversionType = b_2.S2HK;
        else
            AppSettings.chineseConversionType = b_2.NNC;

        // Scope 1 needs every paragraph in memory. The load happens here because onCreate has
        // already built allEssayFiles.
        if (AppSettings.searchScope == 1)
            loadAllParagraphs();
    }

    /**
     * Writes the values back under the same keys loadSettings reads. It needs essayIndexes to hold
     * at least one entry per book name, or get(i) throws.
     */
    public static void savePreferences() {
        int storedIndex;

        SharedPreferences settings = getInstance().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("fontSize", AppSettings.fontSize);
        editor.putInt("fontType", AppSettings.fontType);
        editor.putInt("textBackgroundIndex", AppSettings.textBackgroundIndex);
        editor.putFloat("lineSpaceFloat", AppSettings.lineSpace);
        editor.putFloat("wordSpaceFloat", AppSettings.wordSpace);
        editor.putInt("chineseConversionTypeIndex", AppSettings.chineseConversionTypeIndex);
        editor.putInt("speakerSoundIndex", AppSettings.speakerSoundIndex);
        editor.putInt("soundSpeed", AppSettings.soundSpeed);
        editor.putInt("bookIndex", AppSettings.bookIndex);
        editor.putInt("searchType", AppSettings.searchType);
        editor.putInt("searchScope", AppSettings.searchScope);

        int bookCount = AppSettings.bookNames.length;
        for (int i = 0; i < bookCount; i++) {
            storedIndex = AppSettings.essayIndexes.get(i);
            editor.putInt(AppSettings.bookNames[i] + "EssayIndex", storedIndex);
        }

        // commit is synchronous and blocks the caller until the write finishes, unlike the apply
        // used in setDownloadPath.
        editor.commit();
    }

    public static ReaderApplication getInstance() {
        return instance;
    }
    public static int getVersionCode() {
        return versionCode;
    }
    /**
     * Returns the "CONFIG" preferences, which exist only after onCreate.
     */
    public static SharedPreferences getPreferences() {
        return getInstance().configPreferences;
    }
    public static Resources getAppResources() {
        return ReaderApplication.getInstance().getResources();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext and before onCreate, so classes in secondary dex
        // files are loadable by the time startup code runs.
        MultiDex.install(this);

    }
    public boolean isAvailable() {
        return true;
    }
    @Override
    public void onCreate() {
        String essayListFileName, essayTitleListFileName, chapterListFileName, chapterCountListFileName, chapterIndexListFileName;
        int fontType, bookCount;

        super.onCreate();
        // Assigned before anything else, because loadSettings can reach loadAllParagraphs, which
        // gets resources through getInstance.
        instance = this;
        AppInitializer.getInstance().init(this);
        // With RxJava 2, errors that cannot be delivered would otherwise be rethrown and crash the
        // app; here they are swallowed.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(io.reactivex.internal.functions.Functions.emptyConsumer());
        a.h.a.a.e.a_2.a(this);
        try {
            // 获取 APP 的版本号
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 if the package lookup fails.
            versionCode = 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();

        // Must be set before isNightTheme, loadEInkMode or setDownloadPath runs.
        configPreferences = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        // Kept ahead of applyDefaultNightMode, which calls into the same class that
        // initPreferences sets up with this context.
        initPreferences();
        applyDefaultNightMode();

        bookCount = AppSettings.bookNames.length;

        // Each loader appends to its own list, so entry i matches book i only if every earlier
        // book's file was read without error.
        for (int index = 0; index < bookCount; index++) {
            String bookFolder = AppSettings.bookFolders[index];

            // Paths follow the pattern root/folder/folder_suffix.txt. For example, folder "x"
            // gives ".../x/x_essayfile.txt".
            essayListFileName = "book/\u6c88\u4ece\u6587\u5168\u96c6/" + bookFolder + "/" + bookFolder + "_essayfile.txt";
            essayTitleListFileName = "book/\u6c88\u4ece\u6587\u5168\u96c6/" + bookFolder + "/" + bookFolder + "_essaytitle.txt";
            chapterListFileName = "book/\u6c88\u4ece\u6587\u5168\u96c6/" + bookFolder + "/" + bookFolder + "_chapter.txt";
            chapterCountListFileName = "book/\u6c88\u4ece\u6587\u5168\u96c6/" + bookFolder + "/" + bookFolder + "_chaptercount.txt";
            chapterIndexListFileName = "book/\u6c88\u4ece\u6587\u5168\u96c6/" + bookFolder + "/" + bookFolder + "_chapterindex.txt";

            loadEssayFileNames(index, essayListFileName);
            loadEssayTitleLines(index, essayTitleListFileName);
            loadChapters(index, chapterListFileName);
            loadChapterCounts(index, chapterCountListFileName);
            loadChapterIndexes(index, chapterIndexListFileName);
        }

        // These read the same title and essay files again, this time into flat lists across all
        // books with empty lines skipped.
        buildTitleParagraphs();
        buildEssayParagraphs();

        // Runs after the lists are built, because the clamped bookIndex and the search scope
        // depend on them.
        loadSettings();

        // bookIndex is already clamped, so this selects the lists loaded for the saved book.
        AppSettings.currentEssayTitles = AppSettings.essayTitleLists.get(AppSettings.bookIndex);
        AppSettings.currentEssayFileNames = AppSettings.essayFileNames.get(AppSettings.bookIndex);

        AppSettings.defaultTypeface = Typeface.DEFAULT;
        // Unlike the list loaders, these calls are not inside a try block, so a missing font asset
        // throws out of onCreate.
        AppSettings.lantingTypeface = Typeface.createFromAsset(getAssets(), "fonts/lanting.ttf");
        AppSettings.songtiTypeface = Typeface.createFromAsset(getAssets(), "fonts/songti.ttf");
        AppSettings.simkaiTypeface = Typeface.createFromAsset(getAssets(), "fonts/simkai.ttf");
        AppSettings.libianTypeface = Typeface.createFromAsset(getAssets(), "fonts/libian.ttf");
        AppSettings.systemTypeface = Typeface.DEFAULT;

        fontType = AppSettings.fontType;
        // Values 1 to 4 pick the asset fonts. Values 0 and 5, and any other value, use the default
        // typeface.
        switch (fontType) {
            case 0:
                AppSettings.currentTypeface = Typeface.DEFAULT;
                break;
            case 1:
                AppSettings.currentTypeface = AppSettings.lantingTypeface;
                break;
            case 2:
                AppSettings.currentTypeface = AppSettings.songtiTypeface;
                break;
            case 3:
                AppSettings.currentTypeface = AppSettings.simkaiTypeface;
                break;
            case 4:
                AppSettings.currentTypeface = AppSettings.libianTypeface;
                break;
            case 5:
                AppSettings.currentTypeface = Typeface.DEFAULT;
                break;
            default:
                AppSettings.currentTypeface = Typeface.DEFAULT;
                break;
        }
    }

    /**
     * Turns each line, with commas removed, into a full asset path with ".txt" added; for example,
     * "abc," becomes ".../folder/abc.txt". Empty lines are kept here. bookIndex picks only the
     * folder, and the list is appended rather than placed at that index. On failure, nothing is
     * appended.
     */
    public void loadEssayFileNames(int bookIndex, String fileName) {
        String lineText;
        ArrayList<String> strList = new ArrayList<String>();

        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);

            while ((lineText = bufReader.readLine()) != null)
                strList.add("book/\u6c88\u4ece\u6587\u5168\u96c6/" + AppSettings.bookFolders[bookIndex] + "/" + lineText.replace(",", "") + ".txt");
            bufReader.close();

            AppSettings.essayFileNames.add(strList);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Commas are removed and empty lines are kept. bookIndex is not used, and the list is appended
     * on success only.
     */
    public void loadEssayTitleLines(int bookIndex, String fileName) {
        String lineText;
        ArrayList<String> strList = new ArrayList<String>();

        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);

            while ((lineText = bufReader.readLine()) != null) {
                strList.add(lineText.replace(",", ""));
            }
            bufReader.close();

            AppSettings.essayTitleLists.add(strList);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Lines are kept exactly as read, commas included. A failed read appends nothing.
     */
    public void loadChapters(int bookIndex, String fileName) {
        String lineText;
        ArrayList<String> strList = new ArrayList<String>();

        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);

            while ((lineText = bufReader.readLine()) != null) {
                strList.add(lineText);
            }
            bufReader.close();

            AppSettings.chapterLists.add(strList);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Only the first line is read, as comma-separated integers; "3,5,2" gives [3, 5, 2]. An empty
     * file makes lineText null, and a blank or spaced item makes parseInt throw. Either exception
     * is caught, and no list is appended for the book.
     */
    public void loadChapterCounts(int bookIndex, String fileName) {
        String lineText;
        ArrayList<Integer> chapterCountList = new ArrayList<Integer>();

        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            lineText = bufReader.readLine();
            bufReader.close();

            for (String chapterCountSet : lineText.split(",")) {
                int chapterCount = Integer.parseInt(chapterCountSet);
                chapterCountList.add(chapterCount);
            }

            AppSettings.chapterCounts.add(chapterCountList);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Same format and failure handling as loadChapterCounts: one comma-separated line of integers.
     */
    public void loadChapterIndexes(int bookIndex, String fileName) {
        String lineText;
        ArrayList<Integer> chapterIndexList = new ArrayList<Integer>();

        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            lineText = bufReader.readLine();
            bufReader.close();

            for (String strIndex : lineText.split(",")) {
                int chapterIndex = Integer.parseInt(strIndex);
                chapterIndexList.add(chapterIndex);
            }

            AppSettings.chapterIndexes.add(chapterIndexList);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Reads "isNight" (default false), sets the AppCompat mode and mirrors it as 1 or 0 in
     * nightMode.
     */
    protected void applyDefaultNightMode() {
        if (a.h.a.a.e.s.a().a("isNight", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            AppSettings.nightMode = 1;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            AppSettings.nightMode = 0;
        }
    }

    protected void initPreferences() {
        // Passes the application context, a file name of the package name plus "_preference", and
        // the multi-process mode flag.
        a.h.a.a.e.s.a(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Reads "nightTheme" from the CONFIG file, which is a different key and file from the
     * "isNight" value applyDefaultNightMode uses.
     */
    public boolean isNightTheme() {
        return configPreferences.getBoolean("nightTheme", false);
    }
    public void applyNightTheme() {
        isNightTheme();
    }
    public void restoreNightTheme() {
        isNightTheme();
    }
    public void loadEInkMode() {
        eInkMode = configPreferences.getBoolean("E-InkMode", true);
    }

    /**
     * A null or empty argument falls back to the default storage path. The preference saves the
     * argument exactly as passed, so an empty value is stored as empty.
     */
    public void setDownloadPath(String downloadPath) {
        if (TextUtils.isEmpty(downloadPath)) {

            this.downloadPath = StoragePaths.getDefaultDownloadPath();
        } else {
            this.downloadPath = downloadPath;
        }
        // The cache directory is the chosen path plus "book_cache", with a trailing separator.
        a.h.a.a.a.a_2.a = this.downloadPath + File.separator + "book_cache" + File.separator;
        // apply writes asynchronously and does not report failure.
        configPreferences.edit().putString(getString(R.string.pk_download_path), downloadPath).apply();
    }

    /**
     * Rebuilds bookEssayFiles for the current bookIndex. The list is replaced before reading, so a
     * failed read leaves it empty or partly filled. bookIndex must already be in range.
     */
    public static void loadEssayChapters() {
        StringBuilder sb = new StringBuilder();
        sb.append("book/\u6c88\u4ece\u6587\u5168\u96c6/");
        sb.append(AppSettings.bookFolders[AppSettings.bookIndex]);
        sb.append("/");
        sb.append(AppSettings.bookFolders[AppSettings.bookIndex]);
        sb.append("_essayfile.txt");

        String fileName = sb.toString();
        String lineText;
        int lineIndex;
        TextParagraph textParagraph;

        AppSettings.bookEssayFiles = new ArrayList<TextParagraph>();

        try {

            InputStreamReader inputReader = new InputStreamReader(ReaderApplication.getInstance().getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            lineIndex = 0;

            while ((lineText = bufReader.readLine()) != null) {
                if (lineText.length() <= 0)
                    continue;

                lineText = lineText.replace(",", "");
                // The text is the asset path without ".txt", which loadEssayTexts adds. The third
                // argument counts only non-empty lines: 0, 1, 2 and so on.
                textParagraph = new TextParagraph("book/\u6c88\u4ece\u6587\u5168\u96c6/" + AppSettings.bookFolders[AppSettings.bookIndex] + "/" + lineText, AppSettings.bookIndex, lineIndex);
                AppSettings.bookEssayFiles.add(textParagraph);
                lineIndex++;
            }
            bufReader.close();

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    // 读取当前书中每篇文章的段落
    public static void loadEssayTexts() {
        String fileName;
        String lineText;
        int lineIndex;
        TextParagraph textParagraph;

        // Replaced on each call. loadEssayChapters must run first, because its list supplies the
        // file names.
        AppSettings.bookParagraphs = new ArrayList<TextParagraph>();
        int essayCount = AppSettings.bookEssayFiles.size();

        for (int index = 0; index < essayCount; index++) {
            // The essay index used below is the position within the current book, unlike the flat
            // index in loadAllParagraphs.
            fileName = AppSettings.bookEssayFiles.get(index).getText() + ".txt";

            try {

                InputStreamReader inputReader = new InputStreamReader(ReaderApplication.getInstance().getResources().getAssets().open(fileName));
                BufferedReader bufReader = new BufferedReader(inputReader);
                lineIndex = 0;

                while ((lineText = bufReader.readLine()) != null) {
                    if (lineText.compareTo("") == 0 || lineText.compareTo("　　") == 0)
                        continue;

                    textParagraph = new TextParagraph(lineText, index, lineIndex);
                    AppSettings.bookParagraphs.add(textParagraph);
                    // Same offset rule as loadAllParagraphs: each kept line adds its length plus
                    // one, and skipped lines add nothing.
                    lineIndex = lineIndex + lineText.length() + 1;
                }
                bufReader.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    public static void loadEssayTitles() {
        StringBuilder sb = new StringBuilder();
        sb.append("book/\u6c88\u4ece\u6587\u5168\u96c6/");
        sb.append(AppSettings.bookFolders[AppSettings.bookIndex]);
        sb.append("/");
        sb.append(AppSettings.bookFolders[AppSettings.bookIndex]);
        sb.append("_essaytitle.txt");

        String fileName = sb.toString();
        String lineText;
        int lineIndex;
        TextParagraph textParagraph;

        AppSettings.bookEssayTitles = new ArrayList<TextParagraph>();

        try {
            InputStreamReader inputReader = new InputStreamReader(ReaderApplication.getInstance().getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            lineIndex = 0;

            while ((lineText = bufReader.readLine()) != null) {
                if (lineText.length() <= 0)
                    continue;

                lineText = lineText.replace(",", "");
                textParagraph = new TextParagraph(AppSettings.bookNames[AppSettings.bookIndex] + "　" + lineText, AppSettings.bookIndex, lineIndex);
                AppSettings.bookEssayTitles.add(textParagraph);
                lineIndex++;
            }
            bufReader.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Appends to allEssayTitles without clearing it; onCreate calls it once, after the per-book
     * lists are loaded.
     */
    public void buildTitleParagraphs() {
        int bookCount = AppSettings.bookNames.length;

        int lineIndex = 0;
        String lineText;
        TextParagraph textParagraph;

        for (int index = 0; index < bookCount; index++) {
            //每本书的信息信息
            String bookFlag = AppSettings.bookFolders[index];
            String bookName = AppSettings.bookNames[index];

            String essayTitleListFileName = "book/\u6c88\u4ece\u6587\u5168\u96c6/" + bookFlag + "/" + bookFlag + "_essaytitle.txt";

            try {
                InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(essayTitleListFileName));
                BufferedReader bufReader = new BufferedReader(inputReader);
                // Reset for each book, so the stored index is the title's position within its
                // book, counting only non-empty lines.
                lineIndex = 0;

                while ((lineText = bufReader.readLine()) != null) {
                    if (lineText.length() <= 0)
                        continue;

                    lineText = lineText.replace(",", "");
                    // The display text joins the book name and the title with a full-width space,
                    // the same format loadEssayTitles uses.
                    textParagraph = new TextParagraph(bookName + "　" + lineText, index, lineIndex);
                    AppSettings.allEssayTitles.add(textParagraph);
                    lineIndex++;
                }
                bufReader.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Appends every book's essay paths, without ".txt", to allEssayFiles without clearing it.
     * loadAllParagraphs later opens each entry, with ".txt" added, in this order.
     */
    public void buildEssayParagraphs() {
        int bookCount = AppSettings.bookNames.length;

        int lineIndex = 0;
        String lineText, bookFlag;
        TextParagraph textParagraph;

        for (int index = 0; index < bookCount; index++) {
            //每本书的信息信息
            bookFlag = AppSettings.bookFolders[index];

            String essayListFileName = "book/\u6c88\u4ece\u6587\u5168\u96c6/" + bookFlag + "/" + bookFlag + "_essayfile.txt";

            try {
                InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(essayListFileName));
                BufferedReader bufReader = new BufferedReader(inputReader);
                // Reset for each book, so it counts kept lines within one book only.
                lineIndex = 0;

                while ((lineText = bufReader.readLine()) != null) {
                    if (lineText.length() <= 0)
                        continue;

                    lineText = lineText.replace(",", "");
                    textParagraph = new TextParagraph("book/\u6c88\u4ece\u6587\u5168\u96c6/" + AppSettings.bookFolders[index] + "/" + lineText, index, lineIndex);
                    AppSettings.allEssayFiles.add(textParagraph);
                    lineIndex++;
                }
                bufReader.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


}
