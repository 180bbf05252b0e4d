/*
 * All four values are fixed by the constructor and only read back. The ids stay raw resource ids,
 * and nothing here runs action, so it takes effect only when the screen invokes it.
 */
package com.norvofen.shearchimagereverse.manager;

/**
 * A question for the screen to show: string resources for the title, the message and the button text,
 * and the action of the positive answer.
 */
public class Dialog {
    private final int title;
    private final int message;
    private final int buttonText;
    private final Runnable action;

    public Dialog(int title, int message, int buttonText, Runnable action) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.action = action;
    }

    public int getTitle() {
        return title;
    }

    public int getMessage() {
        return message;
    }

    public int getButtonText() {
        return buttonText;
    }

    public Runnable getAction() {
        return action;
    }
}
