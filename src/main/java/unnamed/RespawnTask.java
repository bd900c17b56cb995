/*
 * Timer callback ending a catch: removes the caught fish from the shared list and lets the catcher
 * move and take input again.
 */
package unnamed;

import java.util.TimerTask;

final class RespawnTask extends TimerTask
{
    private final Creature creature;

    RespawnTask(Creature creature)
    {
        this.creature = creature;
    }

    public final void run()
    {
        Creature.instances.removeElementAt(Creature.getInstanceIndex(creature));
        // Later fish shift down one slot, so the selection follows them.
        if(Creature.getInstanceIndex(creature) < FishRaceCanvas.selectedIndex)
		{
			FishRaceCanvas.selectedIndex--;
		}
        creature.waiting = false;
        creature.recovering = true;
        GameScreen.inputLocked = false;
    }
}
