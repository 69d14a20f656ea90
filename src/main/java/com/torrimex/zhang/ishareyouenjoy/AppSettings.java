/*
 * Static state shared across the app, with no behaviour of its own: startup code fills the
 * per-book catalogue lists and the reading settings, and the rest of the app reads and writes
 * these fields directly. Lists indexed by book follow the order of bookFolders. Nothing here keeps
 * those lists in step or empties them, so code that reruns startup has to clear them first, as the
 * tests do.
 */
package com.torrimex.zhang.ishareyouenjoy;

import android.graphics.Typeface;

import a.i.a.a.a.b_2;

import java.util.ArrayList;

/**
 * The app's shared state: the bundled books, what the loaders read from them, and the reading
 * settings.
 */
public class AppSettings {

    // Asset folder of each book under book/沈从文全集/, and its shown name, in the same order.
    public static String[] bookFolders = {"sanwen", "xiaoshuo"};
    public static String[] bookNames = {"散文", "小说"};

    /**
     * Each list holds one inner list per book, in bookFolders order; for example,
     * chapterCounts.get(0) holding 2 and 1 splits that book's three essays into two chapters.
     */
    public static ArrayList<ArrayList<String>> essayFileNames = new ArrayList<ArrayList<String>>();
    public static ArrayList<ArrayList<String>> essayTitleLists = new ArrayList<ArrayList<String>>();
    public static ArrayList<ArrayList<String>> chapterLists = new ArrayList<ArrayList<String>>();
    public static ArrayList<ArrayList<Integer>> chapterCounts = new ArrayList<ArrayList<Integer>>();
    public static ArrayList<ArrayList<Integer>> chapterIndexes = new ArrayList<ArrayList<Integer>>();
    public static ArrayList<Integer> essayIndexes = new ArrayList<Integer>();
    /**
     * These point at the inner lists of the book at bookIndex, not at copies of them.
     */
    public static ArrayList<String> currentEssayTitles;
    public static ArrayList<String> currentEssayFileNames;

    /**
     * The all lists cover every book, while the book lists cover only the book at bookIndex.
     */
    public static ArrayList<TextParagraph> allEssayTitles = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> allEssayFiles = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> allParagraphs = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> bookEssayFiles = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> bookParagraphs;
    public static ArrayList<TextParagraph> bookEssayTitles;

    public static final int defaultSearchType = 0;

    /**
     * displayFontSize can differ from fontSize: a stored 28 is kept in fontSize while the
     * displayed size stays 20.
     */
    public static int fontSize;
    public static int displayFontSize;
    public static int fontType;
    public static int fontTypeStyle;
    public static int textBackgroundIndex;
    public static float lineSpace;
    public static float wordSpace;
    public static int chineseConversionTypeIndex;
    /**
     * Derived from chineseConversionTypeIndex: 1 gives S2TW, 2 gives S2HK, and an index outside
     * the enum, such as 7, gives NNC.
     */
    public static b_2 chineseConversionType;
    public static int languageType;
    public static int speakerSoundIndex;
    public static int soundSpeed;
    public static int bookIndex;
    public static int themeColor;
    public static int pageMode;
    public static int textDirection;
    public static int screenOrientationType;
    public static int searchType;
    public static int searchScope;
    public static int nightMode;

    public static Typeface defaultTypeface;
    public static Typeface lantingTypeface;
    public static Typeface songtiTypeface;
    public static Typeface simkaiTypeface;
    public static Typeface libianTypeface;
    public static Typeface systemTypeface;
    public static Typeface currentTypeface;
}
