// Stand-in for the host program's part: a task that a task monitor runs on its own thread, one
// after the other, while it shows the task's caption.
package com.ur.util.concurrent;

public abstract class SequentialTask implements Runnable {

    private final String caption;

    protected SequentialTask(String caption, boolean cancellable) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
