/*
 * A timer task that, on each run, saves the current midlet state as the state to return to and
 * then sends a request of type 18 whose body is built by the owning screen.
 */
package unnamed;

import java.util.TimerTask;

import pl.calmetix.rybka.FishPondMidlet;

final class AccountStatusTask extends TimerTask
{
    private final AquariumScreen2 owner;

    AccountStatusTask( AquariumScreen2 owner )
    {
        this.owner = owner;
    }

    public final void run()
    {
        FishPondMidlet.returnState = FishPondMidlet.state;

        FishPondMidlet.connection.send( new HttpRequest( "http://www.game-server.example/j2me/AccountStatus.ashx", 18, "Sprawdzam, czy konto jest już aktywne", owner.buildRequestBody( 18 ) ) );
    }
}
