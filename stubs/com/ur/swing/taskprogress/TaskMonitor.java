// Stand-in for the host program's part: the task progress monitor. It runs tasks one after the
// other on its own thread and, while one runs, shows a small window with the task's caption and a
// running progress bar (not in a headless run). The window does not block the other windows, so
// a dialog that the task opens can be answered. A task started by caption alone shows its window
// until it is stopped.
package com.ur.swing.taskprogress;

import com.ur.util.concurrent.SequentialTask;
import com.ur.util.logging.Log;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;

@Singleton
public class TaskMonitor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Task monitor");
        thread.setDaemon(true);
        return thread;
    });

    @Inject
    public TaskMonitor() {
    }

    /** Queues the task; the returned future completes when it has run. */
    public Future<?> run(SequentialTask task) {
        return executor.submit(() -> {
            JDialog[] progress = new JDialog[1];
            SwingUtilities.invokeLater(() -> progress[0] = showProgress(task.getCaption()));
            try {
                task.run();
            } finally {
                SwingUtilities.invokeLater(() -> {
                    if (progress[0] != null) {
                        progress[0].dispose();
                    }
                });
            }
        });
    }

    /** Shows the task's progress until it is stopped; the future completes at the stop. */
    public Future<?> start(String caption) {
        CompletableFuture<JDialog> task = new CompletableFuture<>();
        JDialog[] progress = new JDialog[1];
        SwingUtilities.invokeLater(() -> {
            if (!task.isDone()) {
                progress[0] = showProgress(caption);
            }
        });
        task.whenComplete((result, failure) -> SwingUtilities.invokeLater(() -> {
            if (progress[0] != null) {
                progress[0].dispose();
            }
        }));
        return task;
    }

    public void stop(Future<?> task) {
        ((CompletableFuture<?>) task).complete(null);
    }

    /** Blocks until the task has run. */
    public void wait(Future<?> future) {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.warning("Task failed: " + e.getCause());
        }
    }

    private static JDialog showProgress(String caption) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JDialog dialog = new JDialog(owner, caption, java.awt.Dialog.ModalityType.MODELESS);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(caption), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        dialog.setContentPane(panel);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setFocusableWindowState(false);
        dialog.setVisible(true);
        return dialog;
    }
}
