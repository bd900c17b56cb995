/*
 * Holds the task list shown level by level: a static table of twelve rows, one per level, each
 * holding three to five entries with a title, a description, an unlocked flag and an optional
 * image name. Row index is the level minus one, so cells[0] lists the five level-one tasks and
 * cells[10] the three level-eleven ones. Both constructors are private, so the table is the only
 * place entries come from. Callers read and flip the public fields directly on these shared static
 * objects.
 */
package unnamed;

/**
 * Each instance is one task, and its position in cells fixes its level and its order within that
 * level.
 */
public class AchievementGrid {
	/**
	 * Starts false for every entry because neither constructor sets it. Any change made to it
	 * persists in the shared static table for as long as the class stays loaded.
	 */
	public boolean unlocked;
	public String title;
	public String description;
	/**
	 * True only for entries built with the three-argument constructor. In the table that is three
	 * entries: the starfish, the sand castle and the crystal.
	 */
	public boolean hasImage;
	/**
	 * Stays null whenever hasImage is false, so readers should check hasImage first.
	 */
	public String imageName;
	// obszar obrazka; tileWidth == -1 to cały obrazek
	public int tileWidth = -1;
	/**
	 * tileHeight and regionX are left at 0 by both constructors, so every table entry keeps
	 * tileWidth at -1 and uses the whole image.
	 */
	public int tileHeight;
	public int regionX;

	// zadania kolejnych poziomów: cells[poziom][zadanie]
	public static AchievementGrid[][] cells = {
		{ // poziom 1
			new AchievementGrid("Rozgwiazda", "Mój staw wygląda pusto. Kupię rozgwiazdę i położę ją na dnie.", "i301"),
			new AchievementGrid("Nowa rybka", "Kupię w sklepie nową rybkę do mojego stawu."),
			new AchievementGrid("Karmienie", "Rybki zgłodniały. Nakarmię je pokarmem naturalnym albo specjalnym."),
			new AchievementGrid("Zabawa", "Pobawię się z moimi rybkami."),
			new AchievementGrid("Rybka", "Wybiorę jedną rybkę i popływam nią po stawie.")
		},
		{ // poziom 2
			new AchievementGrid("Rybka 330 g", "Wyhoduję rybkę, która waży ponad 330 g."),
			new AchievementGrid("Pary", "Przejdę pierwszy poziom gry Pary."),
			new AchievementGrid("Witaminy", "Dam rybkom witaminy, żeby były silniejsze."),
			new AchievementGrid("Cyfry", "Przejdę pierwszy poziom gry Cyfry.")
		},
		{ // poziom 3
			new AchievementGrid("Nowe podłoże", "Dno mojego stawu jest nudne. Zmienię podłoże na nowe."),
			new AchievementGrid("Oczko: 100 zł", "Wygram w Oczko co najmniej 100 zł w jednym rozdaniu."),
			new AchievementGrid("Czysty staw", "Woda zrobiła się brudna. Wyczyszczę zbiornik."),
			new AchievementGrid("Fotka 1000", "Zrobię rybkom zdjęcie warte ponad 1000 punktów.")
		},
		{ // poziom 4
			new AchievementGrid("Połów 500 g", "Złowię rybkę, która waży co najmniej 500 g."),
			new AchievementGrid("Pary: 6 poziomów", "Przejdę 6 poziomów gry Pary."),
			new AchievementGrid("Zamek z piasku", "Postawię na dnie zamek z piasku.", "i404"),
			new AchievementGrid("Cyfry: 5 poziomów", "Przejdę 5 poziomów gry Cyfry.")
		},
		{ // poziom 5
			new AchievementGrid("Kryształ", "Ozdobię dno stawu kryształem.", "i104"),
			new AchievementGrid("Fotka 2000", "Zrobię rybkom zdjęcie warte ponad 2000 punktów."),
			new AchievementGrid("Podwójna stawka", "Podwoję stawkę w Oczko i wygram rozdanie oczkiem."),
			new AchievementGrid("Narodziny", "Zadbam o rybki tak, żeby w stawie urodziła się nowa rybka.")
		},
		{ // poziom 6
			new AchievementGrid("Motorówka", "Kupię motorówkę i popływam nią po stawie."),
			new AchievementGrid("Rybka 1200 g", "Wyhoduję rybkę, która waży ponad 1200 g."),
			new AchievementGrid("Pary: 10 poziomów", "Przejdę 10 poziomów gry Pary."),
			new AchievementGrid("Nowe obiekty", "Moje dno już mi sie znudziło. Dodam do niego kilka nowych obiektów. Muszę kupić jeszcze 5."),
			new AchievementGrid("Swoja rybka", "Złowię rybkę, która urodziła się w moim stawie.")
		},
		{ // poziom 7
			new AchievementGrid("Połów 1300 g", "Złowię rybkę, która waży co najmniej 1300 g."),
			new AchievementGrid("23 dni", "Wyhoduję rybkę, która ma co najmniej 23 dni."),
			new AchievementGrid("Cyfry: 10 poziomów", "Przejdę 10 poziomów gry Cyfry."),
			new AchievementGrid("Fotka 3000", "Zrobię rybkom zdjęcie warte ponad 3000 punktów."),
			new AchievementGrid("Pirania", "Kupię do stawu piranię.")
		},
		{ // poziom 8
			new AchievementGrid("Oczko: 10000 zł", "Mój bilans w Oczko dojdzie do 10000 zł."),
			new AchievementGrid("Obiad piranii", "Pirania też musi coś jeść ;) Dam jej 3 rybki na obiad. Pozostało 3."),
			new AchievementGrid("Pary: 15 poziomów", "Przejdę 15 poziomów gry Pary."),
			new AchievementGrid("Muszelki", "Zbiorę na dnie wszystkie muszelki: rozgwiazdę, muszelkę, muszlę, kolczastą i zakręconą.")
		},
		{ // poziom 9
			new AchievementGrid("Cyfry: 15 poziomów", "Przejdę 15 poziomów gry Cyfry."),
			new AchievementGrid("Pirania w stawie", "W moim stawie musi pływać pirania."),
			new AchievementGrid("Wspólna fotka", "Zrobię zdjęcie, na którym będą płaszczka, amur i pirania."),
			new AchievementGrid("Żółty staw", "Czasopismo \"R jak Ryba\" ogłosiło rok żółtego stawu. Muszę się dostosować. Zmienię podłoże i kupię kilka żółtych obiektów. Pozostało do kupienia jeszcze 5 obiektów.")
		},
		{ // poziom 10
			new AchievementGrid("Pary: 18 poziomów", "Przejdę 18 poziomów gry Pary."),
			new AchievementGrid("Cyfry: 19 poziomów", "Przejdę 19 poziomów gry Cyfry."),
			new AchievementGrid("Rybka 2000 g", "Wyhoduję rybkę, która waży ponad 2000 g."),
			new AchievementGrid("Cenna ryba", "Złowię rybkę wartą co najmniej 1600 zł.")
		},
		{ // poziom 11
			new AchievementGrid("Połów 2200 g", "Złowię rybkę, która waży co najmniej 2200 g."),
			new AchievementGrid("20000 zł", "Uzbieram na koncie 20000 zł."),
			new AchievementGrid("500 wygranych", "Wygram 500 rozdań w Oczko.")
		},
		{ // poziom 12
			new AchievementGrid("Pary: 19 poziomów", "Przejdę 19 poziomów gry Pary."),
			new AchievementGrid("Cyfry: 23 poziomy", "Przejdę 23 poziomy gry Cyfry."),
			new AchievementGrid("Oczko: 40000 zł", "Mój bilans w Oczko dojdzie do 40000 zł."),
			new AchievementGrid("Zielony staw", "Czasopismo \"R jak Ryba\" ogłosiło rok zielonego stawu. Muszę się dostosować. Zmienię podłoże i kupię kilka zielonych obiektów. Zostało do kupienia 5 obiektów.")
		}
	};

	/**
	 * Sets only the text, leaving unlocked false, hasImage false and imageName null.
	 */
	private AchievementGrid(String title, String description) {
		this.title = title;
		this.description = description;
	}

	/**
	 * Chains to the two-argument constructor so the text is set the same way, then marks the entry
	 * as having an image.
	 */
	private AchievementGrid(String title, String description, String imageName) {
		this(title, description);
		this.hasImage = true;
		this.imageName = imageName;
	}
}
