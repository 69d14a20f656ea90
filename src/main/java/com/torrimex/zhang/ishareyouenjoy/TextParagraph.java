package com.torrimex.zhang.ishareyouenjoy;

/**
 * A paragraph or list entry: its text, the position of the book or essay it belongs to, and its
 * place there (an entry's index, or a paragraph's character offset).
 */
public class TextParagraph {

    private final String text;
    private final int index;
    private final int position;

    public TextParagraph(String text, int index, int position) {
        this.text = text;
        this.index = index;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }
}
