package a.i.a.a.a;

/** The Chinese conversion types: none, simplified to Taiwan, simplified to Hong Kong. */
public enum b_2 {
    NNC,
    S2TW,
    S2HK
}
