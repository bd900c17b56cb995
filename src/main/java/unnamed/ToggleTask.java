/*
 * Each run flips the panel's indicator flag, so when scheduled repeatedly on a Timer it makes the
 * indicator blink.
 */
package unnamed;

import java.util.TimerTask;

final class ToggleTask extends TimerTask
{
    ToggleTask(MessageListPanel panel)
    {
        this.owner = panel;
    }
    
    public final void run()
    {
        MessageListPanel.setIndicatorShown(owner, !MessageListPanel.isIndicatorShown(owner));
    }

    private final MessageListPanel owner;
}
