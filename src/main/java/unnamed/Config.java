/*
 * Holds global settings: graphics-effect flags that other code assigns, SMS price values kept in
 * an encoded form, bank code strings, a rules address and order texts for other games.
 */
package unnamed;

public final class Config {
	// efekty graficzne, ustawiane przez AquariumScreen2.applyDifficulty()
	public static boolean scaleMenuIcons;
	public static boolean scanlines;
	public static boolean rotationEnabled;
	public static boolean rippleEffect;
	public static boolean waveNoiseEnabled;
	public static boolean baitPhysics;

	// numer smsa zapisany jako numer * smsDivisor + smsBase
	public static final int smsBase = 11042014;
	/**
	 * Reversing the encoding: (27579678 - 11042014) / 2288 = 16537664 / 2288 = 7228, the first
	 * listed price.
	 */
	public static final int smsDivisor = 2288;
	// 7228, 7428, 7928
	public static final int[] smsPrices = { 27579678, 28037278, 29181278 };
	// 7228
	public static final int passwordSmsPrice = 27579678;
	/**
	 * Three entries, as many as smsPrices has.
	 */
	public static final String[] bankCodes = { "300", "800", "2000" };

	public static final String rulesUrl = "http://www.fishpond.example/j2me/regulamin.txt";

	// treść zamówienia gry z listy GameData.gameTitles
	public static final String[] gameOrderTexts = {
		"J2MEORDER#DIAMENTYATLANTYDY#RYBKA",
		"J2MEORDER#OPERACJARZEKA#RYBKA",
		"J2MEORDER#ZWIERZAKIATAKUJA#RYBKA",
		"J2MEORDER#OWOCOWEBABELKI#RYBKA",
		"J2MEORDER#MAGICZNYTOTEM#RYBKA",
		"J2MEORDER#ROSLINKIVSDUCHY#RYBKA",
		"J2MEORDER#PYTONSUPERWAZ#RYBKA",
		"J2MEORDER#WOJNACZOLGOW#RYBKA",
		"J2MEORDER#BOMBKIMIKOLAJA#RYBKA",
		"J2MEORDER#DIAMENTY#RYBKA",
		"J2MEORDER#ODPICUJFURE#RYBKA",
		"J2MEORDER#WOJOWNICYZULICY#RYBKA",
		"J2MEORDER#STRIPRTG#RYBKA",
		"J2MEORDER#SUPERDETEKTOR#RYBKA",
		"J2MEORDER#WUWUZELA#RYBKA",
		"J2MEORDER#PIARDOFON#RYBKA",
		"J2MEORDER#MOBILERTG#RYBKA",
		"J2MEORDER#KREATORKAMODY#RYBKA",
		"J2MEORDER#MAGICZNARYBKA#RYBKA",
		"J2MEORDER#MISSWAPSTER#RYBKA",
		"J2MEORDER#ZYWAWODA#RYBKA",
		"J2MEORDER#DATASMIERCI#RYBKA",
		"J2MEORDER#MOBISCIAGA#RYBKA",
		"J2MEORDER#ZDRADA#RYBKA",
		"J2MEORDER#PREZENTOFON#RYBKA",
		"J2MEORDER#ROSLINKIVSROBALE#RYBKA",
		"J2MEORDER#DIAMENTY3CUKSY#RYBKA",
		"J2MEORDER#DRAGONDEFENSE#RYBKA" };
}
