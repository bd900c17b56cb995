package unnamed;

import java.util.TimerTask;

import pl.calmetix.rybka.M;

final class AccountStatusTask extends TimerTask
{
    private final AquariumScreen2 owner;

    AccountStatusTask( AquariumScreen2 owner )
    {
        this.owner = owner;
    }

    public final void run()
    {
        M.returnState = M.state;

        M.connection.sendRequest( M.connection.new HttpRequest( "http://www.game-server.example/j2me/AccountStatus.ashx", 18, "Sprawdzam, czy konto jest już aktywne", owner.buildRequestBody( 18 ) ) );
    }
}
