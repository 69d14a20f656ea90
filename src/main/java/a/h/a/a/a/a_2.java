package a.h.a.a.a;

/** Holds the book cache folder. */
public class a_2 {

    public static String a;
}
