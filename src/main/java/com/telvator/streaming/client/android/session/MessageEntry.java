/*
 * Holds one immutable entry of the message catalog: its numeric id, its code, its type, the
 * dialog's title, text and button labels, and whether the app or the web page shows it. Every
 * field is fixed by the constructor.
 */
package com.telvator.streaming.client.android.session;

/**
 * One message of the catalog.
 */
public final class MessageEntry {
    private final int id;
    private final String code;
    private final MessageType type;
    private final String title;
    private final String text;
    private final String okText;
    private final String closeText;
    /**
     * Kept as the raw int from the catalog, and only exactly 1 counts as true.
     */
    private final int displayedByApp;

    /**
     * The values are stored as given. Nothing here checks them for null or range.
     */
    public MessageEntry(int id, String code, MessageType type, String title, String text, String okText,
            String closeText, int displayedByApp) {
        this.id = id;
        this.code = code;
        this.type = type;
        this.title = title;
        this.text = text;
        this.okText = okText;
        this.closeText = closeText;
        this.displayedByApp = displayedByApp;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public MessageType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getOkText() {
        return okText;
    }

    public String getCloseText() {
        return closeText;
    }

    /**
     * 1 when the app shows the message itself; other values leave it to the web page.
     */
    public boolean isDisplayedByApp() {
        // For example, 0 and 2 both give false.
        return displayedByApp == 1;
    }
}
